/*
 * Static lookups of a package name in PackageManager. Each catches NameNotFoundException and
 * returns a fixed value instead of throwing.
 */
package com.garletro.internetspeedtester;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageManagerHelper {
    /**
     * True only if getPackageInfo finds the package.
     */
    public static boolean isPackage(Context context, CharSequence packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName.toString(), PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getPackageUid(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 means the package was not found; callers get this value back instead of an
            // exception.
            return -1;
        }
    }
}
