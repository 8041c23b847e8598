/*
 * Robolectric test of the settings screen. Choosing Kbps stores "kbps" under "sppedval" and
 * unchecks Mbps. Turning the monitor switch on starts IndicatorService with the Kbps action, and
 * turning it off sends the stop action and stores "no" under "ismonitorstart". A fresh
 * SettingActivity then shows the stored unit checked.
 */
package com.garletro.internetspeedtester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the unit is saved and the speed monitor switch drives IndicatorService. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void unitIsSavedAndSwitchStartsAndStopsMonitorInThatUnit() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RadioButton mbps = activity.findViewById(R.id.mbpsradio);
        RadioButton kbps = activity.findViewById(R.id.kbpsradio);

        kbps.performClick();
        assertEquals("kbps", activity.getSharedPreferences("speedpref", Context.MODE_PRIVATE)
                .getString("sppedval", null));
        assertFalse(mbps.isChecked());

        Switch monitor = activity.findViewById(R.id.SpeedMonitor);
        monitor.setChecked(true);
        // getNextStartedService takes started-service intents off in order, so this call gets the
        // start intent and the later call gets the stop intent.
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(IndicatorService.class.getName(), start.getComponent().getClassName());
        // The action follows the unit chosen above, so it is the Kbps action here.
        assertEquals(IndicatorService.ACTION_KBPS_SERVICE, start.getAction());

        // Switching off sends IndicatorService another intent carrying the stop action, not a
        // stopService call.
        monitor.setChecked(false);
        assertEquals(IndicatorService.ACTION_STOP_SERVICE, shadowOf(activity).getNextStartedService().getAction());
        assertEquals("no", activity.getSharedPreferences("speedpref", Context.MODE_PRIVATE)
                .getString("ismonitorstart", null));

        // Reopened, the screen shows the saved unit checked.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The stored "kbps" survives into a new activity instance through the shared preferences.
        assertEquals(true, ((RadioButton) again.findViewById(R.id.kbpsradio)).isChecked());
    }
}
