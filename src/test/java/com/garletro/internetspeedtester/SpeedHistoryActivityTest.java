/*
 * Robolectric tests of the history screen. Rows are written through SpeedDatabaseHandler before
 * the activity is created. The tests check that the list shows them with the later test first,
 * that tapping a row opens ResultActivity with that row's values, and that the clear dialog
 * empties the table. With no rows, the English empty-state text is shown and both the list and the
 * delete button are hidden.
 */
package com.garletro.internetspeedtester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 6: the saved tests, opening one, clearing them all, and the empty state. */
@RunWith(RobolectricTestRunner.class)
public class SpeedHistoryActivityTest {

    /**
     * Each call opens a new handler on the Robolectric application, which is the context the
     * activity reads the same database through.
     */
    private static SpeedDatabaseHandler db() {
        return new SpeedDatabaseHandler(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the activity through its whole start-up lifecycle, then drains the main looper so that
     * work posted during creation is done before views are read.
     */
    private static SpeedHistoryActivity start() {
        SpeedHistoryActivity activity = Robolectric.buildActivity(SpeedHistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Runs main-looper work due within the next 100 ms, and is used after clicks.
     */
    private static void idle100() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void rowsShowNewestFirstAndOpenTheirResult() {
        db().addInternetSpeed("WI-FI homenet", "16-12-2024 08:00:00 PM", "20 ms", "40.5 Mbps", "10.2 Mbps");
        // Added last and carrying the later date, so this row is expected at position 0.
        db().addInternetSpeed("4G Carrier", "17-12-2024 09:15:02 AM", "35 ms", "5120 Kbps", "900 Kbps");
        SpeedHistoryActivity activity = start();

        RecyclerView list = activity.findViewById(R.id.historylistview);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("4G Carrier", ((TextView) first.findViewById(R.id.contypetext)).getText().toString());
        // Only the time part of the stored date is shown: "17-12-2024 09:15:02 AM" becomes
        // "09:15:02 AM".
        assertEquals("09:15:02 AM", ((TextView) first.findViewById(R.id.testtimetext)).getText().toString());
        // The stored download "5120 Kbps" is shown with a line break between the figure and the
        // unit.
        assertEquals("5120\nKbps", ((TextView) first.findViewById(R.id.downspeedtext)).getText().toString());
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("WI-FI homenet", ((TextView) second.findViewById(R.id.contypetext)).getText().toString());

        // The click goes to the row's recordlay container, and the screen it opens carries the
        // full stored strings.
        first.findViewById(R.id.recordlay).performClick();
        idle100();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("history", result.getStringExtra("backto"));
        assertEquals("17-12-2024 09:15:02 AM", result.getStringExtra("date"));
        assertEquals("35 ms", result.getStringExtra("ping"));
        assertEquals("5120 Kbps", result.getStringExtra("dwn"));
        assertEquals("900 Kbps", result.getStringExtra("up"));
        // The default passed here is true, so a false result shows the extra was put as false and
        // was not simply missing.
        assertFalse(result.getBooleanExtra("speedtype", true));
    }

    @Test
    public void deleteAsksThenClearsAll() {
        db().addInternetSpeed("WI-FI homenet", "16-12-2024 08:00:00 PM", "20 ms", "40.5 Mbps", "10.2 Mbps");
        SpeedHistoryActivity activity = start();

        activity.findViewById(R.id.delete_history).performClick();
        idle100();
        // getLatestDialog returns the last dialog Robolectric saw shown, which is the one opened
        // by the delete click.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to clear all speed test history ?",
                shadowOf(dialog).getMessage().toString());
        // The row is still there while the dialog is open, so nothing is deleted before it is
        // answered.
        assertEquals(1, db().getAllSpeedData().size());

        // "Yes" is the dialog's negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle100();
        // After clearing, the list is hidden, the empty-state text is shown and a toast confirms
        // the deletion.
        assertEquals(0, db().getAllSpeedData().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.norecordtext).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.historylistview).getVisibility());
        assertEquals("All records are deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noRowsShowsNoHistoryText() {
        // No rows are added, so the activity starts on an empty table.
        SpeedHistoryActivity activity = start();
        TextView none = activity.findViewById(R.id.norecordtext);
        assertEquals(View.VISIBLE, none.getVisibility());
        // With no language stored, the English empty-state string is used.
        assertEquals(activity.getString(R.string.nohistory_english), none.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.historylistview).getVisibility());
        // The delete button is hidden too, so the clear dialog cannot be opened on an empty
        // history.
        assertEquals(View.GONE, activity.findViewById(R.id.delete_history).getVisibility());
    }
}
