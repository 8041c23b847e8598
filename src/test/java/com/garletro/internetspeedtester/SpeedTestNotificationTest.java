/*
 * Calls SpeedTestNotification.onReceive directly, with "speedpref_date" in the "speedprefkey"
 * preferences set either to "no" or to a date. It then reads what the shadow NotificationManager
 * recorded. "no" posts one reminder whose tap opens MainActivity; any other value posts nothing
 * and is reset to "no".
 */
package com.garletro.internetspeedtester;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 2: the daily reminder posts only when the splash has not run since the last alarm. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestNotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("speedprefkey", Context.MODE_PRIVATE);
    private final NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void flagNoPostsReminderThatOpensHomeScreen() {
        // commit writes synchronously, so the receiver reads the flag that was just set.
        prefs.edit().putString("speedpref_date", "no").commit();
        new SpeedTestNotification().onReceive(context, new Intent(context, SpeedTestNotification.class));

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Test your internet speed using Internet Speed Tester",
                shadowOf(posted.get(0)).getContentText().toString());
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent, which is
        // the screen a tap opens.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void dateFlagIsResetAndNothingPosted() {
        // A stored date suppresses this alarm's reminder, and resetting it to "no" lets the next
        // alarm post unless the flag is changed again.
        prefs.edit().putString("speedpref_date", "17-12-2026").commit();
        new SpeedTestNotification().onReceive(context, new Intent(context, SpeedTestNotification.class));

        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals("no", prefs.getString("speedpref_date", null));
    }
}
