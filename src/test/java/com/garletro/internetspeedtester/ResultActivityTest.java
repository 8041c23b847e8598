/*
 * Starts ResultActivity with fixed extras for one test result. It checks the figures shown, the
 * bandwidth band text and the gauge step chosen from the download speed, and the shared text. It
 * also checks the rate dialog shown on back. The start helper advances the looper 500 ms so that
 * the screen's delayed update has run before the assertions. The dialog test records one decline
 * in the ratebwpref preferences, then starts a second result to show that no dialog appears again.
 */
package com.garletro.internetspeedtester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 5: the result screen's figures, bandwidth band, gauge, share and rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /** Starts the screen with the extras SpeedTestActivity sends and runs the 500 ms update. */
    private ResultActivity start(String dwn, boolean mbps) {
        // speedtype marks dwn as Mbps when true and Kbps when false, and the two tests below show
        // it picking the band table.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("contype", "WI-FI homenet")
                .putExtra("date", "17-12-2024 09:15:02 AM")
                .putExtra("ping", "12 ms")
                .putExtra("dwn", dwn)
                .putExtra("up", "8.1 Mbps")
                .putExtra("speedtype", mbps);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private static String text(ResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tapAndWait(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void mbpsResultShowsBandAndGaugeAndSharesText() {
        ResultActivity activity = start("23.4 Mbps", true);
        assertEquals("23.4 Mbps", text(activity, R.id.downspeedtext));
        assertEquals("Date & Time : 17-12-2024 09:15:02 AM", text(activity, R.id.datetext));
        // 23.4 Mbps falls in the 21 to 30 Mbps band, which the gauge shows as step 3.
        assertEquals("Your internet bandwidth strength is between 21 to 30 Mbps", text(activity, R.id.strengthtext));
        assertEquals(3, ((SignalView) activity.findViewById(R.id.protractorView)).getProgress());

        tapAndWait(activity.findViewById(R.id.share_result));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // Each field sits on its own line, so the checks include the newlines.
        assertTrue(shared, shared.contains("Connection type : WI-FI homenet\n"));
        assertTrue(shared, shared.contains("Download speed  : 23.4 Mbps\nUpload speed  : 8.1 Mbps\n"));
    }

    @Test
    public void kbpsResultUsesKbpsBands() {
        ResultActivity activity = start("5120 Kbps", false);
        assertEquals("Your internet bandwidth strength is between 1024 to 10240 Kbps", text(activity, R.id.strengthtext));
        // 5120 Kbps falls in the 1024 to 10240 Kbps band, which the gauge shows as step 2.
        assertEquals(2, ((SignalView) activity.findViewById(R.id.protractorView)).getProgress());
    }

    @Test
    public void rateDialogShowsOnBackUntilNoThanks() {
        ResultActivity activity = start("23.4 Mbps", true);
        activity.onBackPressed();
        // Back shows the rate dialog instead of leaving, and nothing is started yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapAndWait(dialog.findViewById(R.id.nothankstext));
        // No thanks stores 1 under speed_nothks, then returns to the speed test screen and
        // finishes this one.
        assertEquals(1, activity.getSharedPreferences("ratebwpref", Context.MODE_PRIVATE).getInt("speed_nothks", 0));
        assertEquals(SpeedTestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Declined once: the next result goes straight back without asking.
        ResultActivity next = start("23.4 Mbps", true);
        next.onBackPressed();
        // The latest dialog is still the first one, so the second screen showed none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(SpeedTestActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertTrue(next.isFinishing());
    }
}
