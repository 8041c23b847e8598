/*
 * Runs the speed monitor service under Robolectric and checks what its notification shows. The
 * first test sets baseline totals in ShadowTrafficStats and starts the service with the kbps
 * action. It then raises the totals, lets one real second and one second of main-looper time pass,
 * and reads the notification's views back by inflating them. Finally it sends the stop action and
 * expects the notification gone and the service stopped by itself. The second test stops and
 * destroys one instance, starts a fresh one, and checks that one broadcast opens the speed test
 * screen exactly once.
 */
package com.garletro.internetspeedtester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

/** Job 8: the speed monitor notification shows each second's rates from TrafficStats. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Inflates the notification's RemoteViews against the app context and reads one TextView, so
     * the assertions see the rendered text.
     */
    private String text(Notification notification, int id) {
        View view = notification.contentView.apply(context, null);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The bytes were read over a little more than one second, so the rate is a little below them. */
    private static void assertRate(String shown, double kilobytes) {
        // The shown text is the number and the unit on two lines, so for "1843.2\nKbps" parts[0]
        // is the number and parts[1] is the unit.
        String[] parts = shown.split("\n");
        assertEquals("Kbps", parts[1]);
        double rate = Double.parseDouble(parts[0]);
        // The lower bound of half allows a sampling interval of up to about two seconds; for 2048
        // the rate must lie in (1024, 2048].
        assertTrue(shown, rate > kilobytes * 0.5 && rate <= kilobytes);
    }

    @Test
    public void showsRatesInUnitEverySecondAndStopRemovesIt() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network active so the connection type line can be checked below.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Baseline totals present at start; the later increases are measured from these 1000
        // bytes.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        ServiceController<IndicatorService> controller = Robolectric.buildService(IndicatorService.class,
                new Intent(IndicatorService.ACTION_KBPS_SERVICE)).create().startCommand(0, 1);
        // Runs what the start posted to the main looper before the totals move.
        shadowOf(Looper.getMainLooper()).idle();

        // 2 MiB more received and 512 KiB more sent, which are 2048 and 512 in units of 1024
        // bytes, the figures assertRate checks.
        ShadowTrafficStats.setTotalRxBytes(1000 + 2 * 1024 * 1024);
        ShadowTrafficStats.setTotalTxBytes(1000 + 512 * 1024);
        Thread.sleep(1000); // the service times its samples with the wall clock
        // Advances the looper clock by the same second so the periodic update fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Notification notification = shadowOf(manager).getNotification(101);
        assertTrue(text(notification, R.id.connectionType).startsWith("WI-FI"));
        assertRate(text(notification, R.id.downloadSpeedText), 2048);
        assertRate(text(notification, R.id.upSpeedText), 512);

        // Same controller with a new intent: the stop action reaches the running instance as a
        // second start command.
        controller.withIntent(new Intent(IndicatorService.ACTION_STOP_SERVICE)).startCommand(0, 2);
        assertNull(shadowOf(manager).getNotification(101));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void restartedServiceOpensSpeedTestOnceFromNotification() {
        Intent kbps = new Intent(IndicatorService.ACTION_KBPS_SERVICE);
        ServiceController<IndicatorService> first = Robolectric.buildService(IndicatorService.class, kbps)
                .create().startCommand(0, 1);
        // The first instance is fully stopped and destroyed, so two instances have lived in this
        // process before the broadcast below.
        first.withIntent(new Intent(IndicatorService.ACTION_STOP_SERVICE)).startCommand(0, 2).destroy();
        Robolectric.buildService(IndicatorService.class, kbps).create().startCommand(0, 1);

        context.sendBroadcast(new Intent("Download_Cancelled"));
        // Idling the main looper delivers the broadcast to any receiver registered on it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpeedTestActivity.class.getName(), opened.getComponent().getClassName());
        // A second started activity would mean the broadcast was handled more than once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
