/*
 * Drives MainActivity through Robolectric: tapping each tile, the runtime permission requests with
 * their grant or denial, the popup menu's share, rate and policy items, and the exit dialog on
 * back. A helper taps a view, advances the main looper 100 ms and returns the next started
 * activity, so each check reads the effect of one tap. Only the first test grants permissions,
 * through ShadowApplication. In the others a tile tap starts a permission request instead of the
 * tile's screen.
 */
package com.garletro.internetspeedtester;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/** Job 3: the home screen's tiles, permission flows, menu and exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each call builds a fresh activity through the full create, start and resume cycle, so the
     * first test taps each tile on its own instance.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The 100 ms idle lets click handlers that post delayed work run before the started activity
     * is read; null comes back when nothing started.
     */
    private Intent tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void tilesOpenTheirScreensOncePermissionsAreGranted() {
        ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        // Both permissions are granted up front, so each tile must open its screen directly.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        assertEquals(SpeedTestActivity.class.getName(), target(tap(start(), R.id.SpeedTest)));
        assertEquals(MobileDataMonitorActivity.class.getName(), target(tap(start(), R.id.MobileDatausageMonitor)));
        assertEquals(WifiDetectorActivity.class.getName(), target(tap(start(), R.id.Wifidetector)));
        assertEquals(WifiSignalTestActivity.class.getName(), target(tap(start(), R.id.Wifisignaltest)));
    }

    @Test
    public void speedTestAsksPermissionsAndOpensOnGrant() {
        MainActivity activity = start();
        // Without the permissions, the tap starts the platform's permission request intent instead
        // of the screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(activity, R.id.SpeedTest).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The activity must see code 102 again in onRequestPermissionsResult below.
        assertEquals(102, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);

        // Robolectric does not answer permission requests, so the result callback is called by
        // hand with both permissions granted.
        activity.onRequestPermissionsResult(102, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(SpeedTestActivity.class.getName(), target(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void deniedPermissionShowsDialogThatOpensAppSettings() {
        MainActivity activity = start();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                tap(activity, R.id.MobileDatausageMonitor).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // This tile asks with code 101, unlike the speed test's 102.
        assertEquals(101, request.requestCode);

        // A single denied result must bring up the explanation dialog.
        activity.onRequestPermissionsResult(101, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Permission Required", shadowOf(dialog).getTitle().toString());
        // The positive button must lead to this app's details page in system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this package through a package: URI.
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
    }

    @Test
    public void menuSharesRatesAndOpensPolicy() {
        MainActivity activity = start();
        // The menu is anchored on the privacy icon; ShadowPopupMenu returns the last shown menu,
        // and its listener is called directly.
        activity.findViewById(R.id.privacyImageView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(menu).getOnMenuItemClickListener();

        listener.onMenuItemClick(menu.getMenu().getItem(0));
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Internet Speed Tester"));

        listener.onMenuItemClick(menu.getMenu().getItem(1));
        // The second item opens the store page for this package by URL.
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getData().toString());

        // Items are picked by position, so reordering the menu changes which action each check
        // hits.
        MenuItem policy = menu.getMenu().getItem(2);
        listener.onMenuItemClick(policy);
        assertEquals(PrivacyPolicyActivity.class.getName(), target(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = start();
        // Back does not finish at once; it shows a dialog first.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to exit ?", shadowOf(dialog).getMessage().toString());
        // In this dialog the negative button is the one that exits.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
