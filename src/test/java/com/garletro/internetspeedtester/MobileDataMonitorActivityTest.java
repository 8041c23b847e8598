/*
 * Checks the per-app data usage screen with fake packages and fake traffic. StatsManagerShadow
 * answers each queryDetailsForUid by looking up the uid in the static HISTORY table. It returns a
 * NetworkStats whose shadow holds one bucket: the Wi-Fi pair for the Wi-Fi type and the mobile
 * pair for any other type. The test first denies usage access and expects the usage access
 * settings screen. It then allows access, returns a result and waits until the list has an adapter
 * before reading the rows.
 */
package com.garletro.internetspeedtester;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Job 12. Robolectric publishes no network stats service, so this test publishes an idle one and
 * shadows NetworkStatsManager to answer each app's history from a table, one bucket a query.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MobileDataMonitorActivityTest.StatsManagerShadow.class,
        MobileDataMonitorActivityTest.StatsShadow.class})
public class MobileDataMonitorActivityTest {

    /** uid -> {mobile rx, mobile tx, wifi rx, wifi tx} */
    static final Map<Integer, long[]> HISTORY = new HashMap<>();
    // Binary megabyte of 1048576 bytes; the figures below are whole multiples of it, so the shown
    // totals can be checked exactly.
    static final long MB = 1024 * 1024;

    @Implements(NetworkStatsManager.class)
    public static class StatsManagerShadow {
        @Implementation
        protected NetworkStats queryDetailsForUid(int type, String subscriberId, long start, long end, int uid) {
            // Unknown uids get four zeros, so this app itself, which has no entry, still answers
            // with an empty bucket.
            long[] bytes = HISTORY.getOrDefault(uid, new long[4]);
            // The array holds mobile then Wi-Fi, so Wi-Fi reads indexes 2 and 3 and every other
            // type reads 0 and 1.
            int at = type == ConnectivityManager.TYPE_WIFI ? 2 : 0;
            // The stats object is made by Robolectric without its usual construction, and the pair
            // is stored on that instance's shadow.
            NetworkStats stats = Shadow.newInstanceOf(NetworkStats.class);
            ((StatsShadow) Shadow.extract(stats)).bucket = new long[]{bytes[at], bytes[at + 1]};
            return stats;
        }
    }

    @Implements(NetworkStats.class)
    public static class StatsShadow {
        /**
         * Pending rx and tx pair; null after it has been handed out, which ends iteration.
         */
        long[] bucket;

        @Implementation
        protected boolean hasNextBucket() {
            return bucket != null;
        }

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket out) {
            // Bucket keeps its counts in private fields, so they are set by reflection for
            // getRxBytes and getTxBytes to return.
            ReflectionHelpers.setField(out, "mRxBytes", bucket[0]);
            ReflectionHelpers.setField(out, "mTxBytes", bucket[1]);
            // Clearing it makes hasNextBucket false, so each query yields exactly one bucket.
            bucket = null;
            return true;
        }

        /**
         * Nothing is held, so there is nothing to release.
         */
        @Implementation
        protected void close() {
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void publishStatsService() {
        // A null proxy answers every binder call with default values; it only has to exist so the
        // manager can be obtained, while the shadow intercepts the queries.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                ReflectionHelpers.createNullProxy(INetworkStatsService.class));
    }

    // Installs a package with the label, uid and version the list shows, and records its four byte
    // counts under the uid for the shadow to return.
    private void install(String name, int uid, long... bytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example." + name.toLowerCase();
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = name;
        info.applicationInfo.uid = uid;
        info.applicationInfo.publicSourceDir = "/data/app/" + name + ".apk";
        shadowOf(context.getPackageManager()).installPackage(info);
        HISTORY.put(uid, bytes);
    }

    // Sets the usage stats app-op for this app's own uid and package; the test moves it from
    // ignored to allowed between its two phases.
    private void usageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutAccessOpensSettingsThenListsAppsSortedWithTotals() throws Exception {
        // Zeta gets 10 MB mobile plus 6 MB Wi-Fi received, shown as 16 MB down, and 1 MB plus 1 MB
        // sent, shown as 2 MB up.
        install("Zeta", 10101, 10 * MB, 1 * MB, 6 * MB, 1 * MB);
        // alpha gets 1000 plus 500 MB received, which is 1500 MB and shown as 1 GB, and 0 plus
        // 3000 MB sent, shown as 2 GB, so gigabyte totals drop their fraction.
        install("alpha", 10102, 1000 * MB, 0, 500 * MB, 3000 * MB);
        usageAccess(AppOpsManager.MODE_IGNORED);

        ActivityController<MobileDataMonitorActivity> controller =
                Robolectric.buildActivity(MobileDataMonitorActivity.class).setup();
        MobileDataMonitorActivity activity = controller.get();
        // With access denied, the screen starts the settings page for a result instead of listing
        // apps.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());

        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Access is allowed before the result arrives, so the returning screen can go on to load
        // the list.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        RecyclerView list = activity.findViewById(R.id.apprecycler);
        // The adapter appears only after real time passes, so the loop sleeps and drains the
        // looper until one is set, for at most 200 rounds of 50 ms, about 10 s.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // View holders exist only after measure and layout; the tall 5000 px area lays out all
        // three rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);

        // Case-insensitive by name; this app itself is installed too and comes between them.
        assertEquals("alpha", row(list, 0, R.id.name));
        assertEquals("1 GB", row(list, 0, R.id.downloaddata));
        assertEquals("2 GB", row(list, 0, R.id.uploaddata));
        assertEquals("Internet Speed Tester", row(list, 1, R.id.name));
        assertEquals("Zeta", row(list, 2, R.id.name));
        // Comes from the versionName set in install.
        assertEquals("1.0", row(list, 2, R.id.version));
        assertEquals("16 MB", row(list, 2, R.id.downloaddata));
        assertEquals("2 MB", row(list, 2, R.id.uploaddata));
    }
}
