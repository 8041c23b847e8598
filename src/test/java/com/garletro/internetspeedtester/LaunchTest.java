/*
 * Follows the app from the launcher intent through the splash screen to the home screen. It checks
 * that the package's launch intent names SplashActivity. It then checks that setting up the splash
 * stores today's date and schedules a daily 09:00 alarm aimed at SpeedTestNotification. It also
 * checks that MainActivity starts only between 2900 and 3100 ms of looper time. The four home tile
 * labels are printed, and the first must read Speed Test.
 */
package com.garletro.internetspeedtester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/**
 * Job 1: the launcher activity the manifest declares, past the splash to the home screen. Run alone
 * (mvn -q test -Dtest=LaunchTest) it prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStoresDateSetsAlarmAndOpensHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so this checks the manifest's launcher entry
        // and not a class picked by the test.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Uses the same dd-MM-yyyy pattern that the stored preference value must match.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        assertEquals(today, app.getSharedPreferences("speedprefkey", Context.MODE_PRIVATE)
                .getString("speedpref_date", null));

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Only the next scheduled alarm is examined; it must repeat every day.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        // The trigger time is read back in the default time zone, so the hour and minute checks
        // are in local time.
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The alarm's PendingIntent must wrap an intent aimed at SpeedTestNotification.
        assertEquals(new ComponentName(app, SpeedTestNotification.class),
                shadowOf(alarm.operation).getSavedIntent().getComponent());

        // At 2900 ms nothing has started yet; 200 ms more passes 3000, by which time MainActivity
        // must have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // Reuses the intent the splash started, so MainActivity gets the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        System.out.println("Home screen:");
        // The labels are printed for someone running this test alone.
        for (int id : new int[]{R.id.btnhome1_text, R.id.btnhome2_text, R.id.btnhome3_text, R.id.btnhome4_text}) {
            System.out.println("  [" + ((TextView) main.findViewById(id)).getText() + "]");
        }
        assertEquals("Speed Test", ((TextView) main.findViewById(R.id.btnhome1_text)).getText().toString());
    }
}
