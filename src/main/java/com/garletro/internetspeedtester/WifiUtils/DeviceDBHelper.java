package com.garletro.internetspeedtester.WifiUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Vendor names by MAC prefix, from the list shipped in assets (lines "AABBCC,Vendor name"),
 * loaded into an in-memory database when first used.
 */
public class DeviceDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DeviceDBHelper";
    private static final String VENDOR_FILE = "mac_vendors.csv";
    private static final String TABLE_VENDORS = "vendors";
    private static final String KEY_MAC = "mac";
    private static final String KEY_VENDOR = "vendor";

    private final Context context;

    public DeviceDBHelper(Context context) {
        // No name: the database lives in memory and is built again from the asset.
        super(context, null, null, 1);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_VENDORS + " (" + KEY_MAC + " TEXT PRIMARY KEY, "
                + KEY_VENDOR + " TEXT)");
        SQLiteStatement insert = db.compileStatement(
                "INSERT OR REPLACE INTO " + TABLE_VENDORS + " VALUES (?, ?)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(VENDOR_FILE), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Vendor names may hold commas, so only the first one separates.
                String[] cols = line.split(",", 2);
                if (cols.length == 2) {
                    insert.bindString(1, cols[0].trim().toUpperCase());
                    insert.bindString(2, cols[1].trim());
                    insert.executeInsert();
                }
            }
        } catch (IOException e) {
            // Without the list every device shows as unknown.
            Log.e(TAG, "cannot read " + VENDOR_FILE + ": " + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Rows (prefix, vendor name) for a prefix of six upper-case hex digits; empty when it is not
     * listed. The caller closes the cursor.
     */
    public Cursor getdevicenamebymac(String mac) {
        return getReadableDatabase().query(TABLE_VENDORS, new String[]{KEY_MAC, KEY_VENDOR},
                KEY_MAC + " = ?", new String[]{mac}, null, null, null);
    }
}
