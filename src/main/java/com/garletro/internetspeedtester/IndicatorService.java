/*
 * Shows an ongoing notification with live download and upload rates, worked out once a second from
 * the device's total byte counters. A start intent either picks the unit (Mbps or Kbps) and
 * rebuilds the notification, or stops the service. Each rebuild resets the shared RemoteViews and
 * builder, then starts a handler loop that reads and updates the last counters, the last time and
 * speedUnit. Two tappable areas in the notification send custom broadcasts. The two receivers
 * registered in onCreate turn these into activity launches.
 */
package com.garletro.internetspeedtester;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public final class IndicatorService extends Service {
    /**
     * Matched case-insensitively in onStartCommand; only these three actions do anything, and any
     * other action is ignored.
     */
    static final String ACTION_KBPS_SERVICE = "bhav.bvn.freeinternetspeedtest.IndicatorService.KBPS";
    static final String ACTION_MBPS_SERVICE = "bhav.bvn.freeinternetspeedtest.IndicatorService.MBPS";
    static final String ACTION_STOP_SERVICE = "bhav.bvn.freeinternetspeedtest.IndicatorService.STOP_SERVICE";
    /**
     * Replaced by each createNotification; updateNotification rebuilds from it, so it must be set
     * before the runnable first runs.
     */
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;
    private RemoteViews remoteViews;
    /**
     * Baseline for the next sample; the runnable overwrites these three on every tick.
     */
    private long mLastRxBytes = 0;
    private long mLastTxBytes = 0;
    private long mLastTime = 0;
    /**
     * The no-argument Handler binds to the looper of the thread creating the service, so the
     * runnable and updates run on that thread.
     */
    private final Handler mHandler = new Handler();
    private DownloadCancelReceiver downloadCancelReceiver;
    private WifiDetectReceiver wifiDetectReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Seeding here makes the first tick measure from service creation; dividing by the real
        // elapsed time keeps that first rate an average rather than a spike.
        mLastRxBytes = TrafficStats.getTotalRxBytes();
        mLastTxBytes = TrafficStats.getTotalTxBytes();
        mLastTime = System.currentTimeMillis();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        // The action string must match the one in the PendingIntent built in createNotification,
        // or taps reach no receiver.
        IntentFilter filter = new IntentFilter("Download_Cancelled");
        downloadCancelReceiver = new DownloadCancelReceiver();
        try {
            getApplicationContext().registerReceiver(downloadCancelReceiver, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            IntentFilter filterdectectwifi = new IntentFilter("wifidetectoraction");
            wifiDetectReceiver = new WifiDetectReceiver();
            getApplicationContext().registerReceiver(wifiDetectReceiver, filterdectectwifi);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The receivers were registered on the application context, which outlives the service,
        // so a restart would otherwise add a second pair.
        try {
            getApplicationContext().unregisterReceiver(downloadCancelReceiver);
            getApplicationContext().unregisterReceiver(wifiDetectReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Only "mbps" selects megabyte formatting; any other value falls to the Kbps branch.
     */
    String speedUnit = "mbps";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Check for null intent.
        if (intent != null) {
            String action = intent.getAction();
            // A null action logs as "null-".
            Log.e("action", action + "-");

            if (action == null) {
                // Nothing.
            } else if (action.equalsIgnoreCase(ACTION_MBPS_SERVICE)) {

                speedUnit = "mbps";
                Log.e("speedUnit", speedUnit + "-");


                // Starting a new job, so remove any watcher runnable.
                mHandler.removeCallbacks(mHandlerRunnable);

                // 101 is the one id every notify and cancel here uses, so this clears the old view
                // before a fresh one is posted.
                notificationManager.cancel(101);
                createNotification();
                mHandler.post(mHandlerRunnable);
            } else if (action.equalsIgnoreCase(ACTION_KBPS_SERVICE)) {

                speedUnit = "kbps";
                Log.e("speedUnit", speedUnit + "-");

                // Starting a new job, so remove any watcher runnable.
                mHandler.removeCallbacks(mHandlerRunnable);
                notificationManager.cancel(101);
                createNotification();
                mHandler.post(mHandlerRunnable);
            } else if (action.equalsIgnoreCase(ACTION_STOP_SERVICE)) {

                // Stop watching and stop our self.
                mHandler.removeCallbacks(mHandlerRunnable);
                notificationManager.cancel(101);

                stopForeground(true);

                stopSelf();
            }
        }

        // With START_STICKY the system may restart the service with a null intent; the null check
        // then skips everything and no notification appears until a unit action arrives.
        return Service.START_STICKY;
    }

    private void createNotification() {
        // Create your own content.
        remoteViews = new RemoteViews(getPackageName(), R.layout.view_indicator_notification);

        // Both broadcasts use request code 0 but differ by action, so they yield separate
        // PendingIntents.
        Intent intentspeedtest = new Intent("Download_Cancelled");
        intentspeedtest.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntentspeedtest = PendingIntent.getBroadcast(this, 0, intentspeedtest, 0);
        remoteViews.setOnClickPendingIntent(R.id.SpeedTestNotification, pendingIntentspeedtest);


        Intent intentWifiDetector = new Intent("wifidetectoraction");
        intentWifiDetector.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntentWifiDetector = PendingIntent.getBroadcast(this, 0, intentWifiDetector, 0);
        remoteViews.setOnClickPendingIntent(R.id.WifiLinearLayout, pendingIntentWifiDetector);

        // Stays empty if isWifiConnected returns null; if reading the SSID throws, the text stays
        // plain "WI-FI".
        String ConnectionType = "";
        String iswifi = ConstantUtils.isWifiConnected(this);
        if (iswifi != null) {
            if (iswifi.equalsIgnoreCase("wifi")) {
                ConnectionType = "WI-FI";
                try {
                    final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifiManager.getConnectionInfo();
                    String ssid = info.getSSID();
                    ConnectionType = "WI-FI " + ssid;
                } catch (Exception e) {
                }
            } else {
                ConnectionType = ConstantUtils.getConnectionType(this) + " " + ConstantUtils.getConnectionTypeName(this);
            }
        }
        remoteViews.setTextViewText(R.id.connectionType, ConnectionType);


        // Tapping outside the two click areas opens MainActivity.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        // Channels exist only from Android O; the id "default" must match the one passed to the
        // builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "default";
            CharSequence name = "Channel name";
            String description = "Channel description";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Ongoing with auto-cancel off, so the user cannot swipe it away while the loop updates
        // it.
        builder = new NotificationCompat
                .Builder(this, "default")
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getResources().getString(R.string.app_name))
                .setContent(remoteViews)
                .setPriority(NotificationCompat.PRIORITY_LOW).setOngoing(true)
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent);

        notificationManager.notify(101, builder.build());

    }

    /**
     * Mutates the shared RemoteViews and rebuilds the whole notification under id 101 on every
     * tick.
     */
    void updateNotification(String DownSpeed, String UpSpeed) {
        remoteViews.setTextViewText(R.id.downloadSpeedText, DownSpeed);
        remoteViews.setTextViewText(R.id.upSpeedText, UpSpeed);
        notificationManager.notify(101, builder.build());
    }

    /**
     * Static so it can be created without a service instance; it works only from the Context it is
     * handed.
     */
    public static class DownloadCancelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Asks to collapse the notification shade before opening the activity; wrapped so
                // a refusal doesn't block the launch.
                Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.sendBroadcast(it);
            } catch (Exception e) {

            }

            Intent intentspeedtest = new Intent(context, SpeedTestActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK
            // replaces any existing task for it.
            intentspeedtest.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intentspeedtest);

        }
    }

    public static class WifiDetectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.sendBroadcast(it);
            } catch (Exception e) {

            }

            // Same collapse-then-launch steps as DownloadCancelReceiver, opening
            // WifiDetectorActivity instead.
            Intent intentwifi = new Intent(context, WifiDetectorActivity.class);
            intentwifi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intentwifi);
        }
    }

    private final Runnable mHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            long curRxBytes = TrafficStats.getTotalRxBytes();
            long curTxBytes = TrafficStats.getTotalTxBytes();
            // Totals are cumulative since boot, so the difference between ticks is the traffic in
            // that interval.
            long rxBytes = curRxBytes - mLastRxBytes;
            long txBytes = curTxBytes - mLastTxBytes;
            long curTime = System.currentTimeMillis();
            long elapsedTime = curTime - mLastTime;

            mLastRxBytes = curRxBytes;
            mLastTxBytes = curTxBytes;
            mLastTime = curTime;

            long rxSpeed = 0;
            long txSpeed = 0;
            // Bytes per second, truncated to a whole number; e.g. 2,621,440 bytes over 1000 ms
            // gives 2621440, shown as "2.50" Mbps or "2560.00" Kbps. A zero interval leaves both
            // rates at 0.
            if (elapsedTime > 0) {
                rxSpeed = rxBytes * 1000 / elapsedTime;
                txSpeed = txBytes * 1000 / elapsedTime;

            }

            if (speedUnit.equalsIgnoreCase("mbps")) {

                // Units are 1024-based; String.format uses the default locale, so the decimal
                // separator may be a comma.
                String downVal = String.format("%.02f", (float) (rxSpeed / 1024.0 / 1024.0)) + "\nMbps";
                String upVal = String.format("%.02f", (float) (txSpeed / 1024.0 / 1024.0)) + "\nMbps";


                updateNotification(downVal, upVal);

            } else {

                String downVal = String.format("%.02f", (float) (rxSpeed / 1024.0)) + "\nKbps";
                String upVal = String.format("%.02f", (float) (txSpeed / 1024.0)) + "\nKbps";


                updateNotification(downVal, upVal);

            }


            // Keep showing it.
            mHandler.postDelayed(this, 1000);
        }
    };
}
