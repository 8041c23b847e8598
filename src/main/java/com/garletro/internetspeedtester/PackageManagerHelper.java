package com.garletro.internetspeedtester;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageManagerHelper {
    /**
     * True only if the package lookup succeeds; any other outcome gives false.
     */
    public static boolean isPackage(Context context, CharSequence packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean found;
        try {
            packageManager.getPackageInfo(packageName.toString(), 128);
            found = true;
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    /**
     * Returns -1 when no package has this name, so callers must treat -1 as not found.
     */
    public static int getPackageUid(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        int uid;
        try {
            uid = packageManager.getPackageInfo(packageName, 128).applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            uid = -1;
        }
        return uid;
    }
}
