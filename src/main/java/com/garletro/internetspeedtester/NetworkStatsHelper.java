package com.garletro.internetspeedtester;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Byte totals of one app (by uid) since the epoch, read from NetworkStatsManager for the mobile
 * network of the current subscriber and for Wi-Fi.
 */
@TargetApi(Build.VERSION_CODES.M)
public class NetworkStatsHelper {

    NetworkStatsManager networkStatsManager;
    int packageUid;

    public NetworkStatsHelper(NetworkStatsManager networkStatsManager, int packageUid) {
        this.networkStatsManager = networkStatsManager;
        this.packageUid = packageUid;
    }

    public long getPackageRxBytesMobile(Context context) {
        return getPackageBytes(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context), true);
    }

    public long getPackageTxBytesMobile(Context context) {
        return getPackageBytes(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context), false);
    }

    public long getPackageRxBytesWifi() {
        return getPackageBytes(ConnectivityManager.TYPE_WIFI, "", true);
    }

    public long getPackageTxBytesWifi() {
        return getPackageBytes(ConnectivityManager.TYPE_WIFI, "", false);
    }

    /**
     * Sums every bucket of the app's history on that network; received bytes when rx is true,
     * sent bytes otherwise.
     */
    private long getPackageBytes(int networkType, String subscriberId, boolean rx) {
        long bytes = 0L;
        NetworkStats networkStats = networkStatsManager.queryDetailsForUid(networkType, subscriberId,
                0, System.currentTimeMillis(), packageUid);
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (networkStats.hasNextBucket()) {
            networkStats.getNextBucket(bucket);
            bytes += rx ? bucket.getRxBytes() : bucket.getTxBytes();
        }
        networkStats.close();
        return bytes;
    }

    /**
     * Null when the platform withholds the id (Android 10 and later keep it for privileged apps),
     * which then counts every mobile network.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String getSubscriberId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
