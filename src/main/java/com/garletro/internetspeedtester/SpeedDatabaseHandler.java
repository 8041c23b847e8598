/*
 * Stores speed test results in one SQLite table and reads them back as SpeedModel objects. Each
 * result is five free-form strings (connection type, date, ping, download and upload) under an
 * integer id that SQLite assigns on insert. addInternetSpeed writes one row, getAllSpeedData
 * returns every row newest first, and clearSpeedTestData empties the table; each call gets its own
 * database handle through SQLiteOpenHelper.
 */
package com.garletro.internetspeedtester;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SpeedDatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "internetspeed";

    // Speed table name
    private static final String TABLE_SPEED = "speedtable";

    // Speed Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_CONTYPE = "connectiontype";
    private static final String KEY_DATE = "testdate";
    private static final String KEY_PING = "pingval";
    private static final String KEY_DWNSPD = "downloadspeed";
    private static final String KEY_UPSPD = "uploadspeed";

    public SpeedDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the cursor indexes read in getAllSpeedData: id is 0, connection
        // type 1, through upload speed at 5. Because id is INTEGER PRIMARY KEY, it is the rowid,
        // so an insert that leaves it out gets the next number.
        String CREATE_SPEED_TABLE = "CREATE TABLE " + TABLE_SPEED + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_CONTYPE + " TEXT,"
                + KEY_DATE + " TEXT, "
                + KEY_PING + " TEXT, "
                + KEY_DWNSPD + " TEXT, "
                + KEY_UPSPD + " TEXT"
                + ")";
        db.execSQL(CREATE_SPEED_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPEED);

        // Create tables again
        onCreate(db);
    }

    /**
     * Inserts one row with id left out so SQLite numbers it. Values go into TEXT columns exactly
     * as passed, so any unit stays part of the string that the history screen later splits on
     * spaces.
     */
    void addInternetSpeed(String contypeString, String dateString,
                          String pingString, String dwnString, String upString) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CONTYPE, contypeString);
        values.put(KEY_DATE, dateString);
        values.put(KEY_PING, pingString);
        values.put(KEY_DWNSPD, dwnString);
        values.put(KEY_UPSPD, upString);

        // Inserting Row
        db.insert(TABLE_SPEED, null, values);
        db.close(); // Closing database connection
    }

    // Getting All records
    List<SpeedModel> getAllSpeedData() {
        // Rows come back ordered by id descending, so the newest insert is first; an empty table
        // yields an empty list, not null.
        List<SpeedModel> speedList = new ArrayList<SpeedModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SPEED + " ORDER BY id DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SpeedModel speedModel = new SpeedModel();
                // Index 0 (id) is skipped; indexes 1 to 5 follow the column order in onCreate.
                speedModel.setContypeString(cursor.getString(1));
                speedModel.setDateString(cursor.getString(2));
                speedModel.setPingString(cursor.getString(3));
                speedModel.setDwnString(cursor.getString(4));
                speedModel.setUpString(cursor.getString(5));

                // Adding record to list
                speedList.add(speedModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return speedList;
    }

    void clearSpeedTestData() {
        String deleteQuery = "DELETE FROM " + TABLE_SPEED;
        SQLiteDatabase db = this.getWritableDatabase();
        // rawQuery only prepares the DELETE, which runs when the cursor is first read; the
        // getCount call on the next line does that read, so it is what actually clears the table.
        Cursor cursor = db.rawQuery(deleteQuery, null);
        Log.e("getrec", cursor.getCount()+"-");
        cursor.close();
    }
}
