/*
 * Robolectric tests of the network-scan screen. With Wi-Fi active and DHCP info describing a /29
 * of loopback addresses, the scan runs on real threads. The test waits for the activity's static
 * progress dialog to close, then reads the list rows for the six host addresses. Writing a MAC
 * into the static macaddlist changes the vendor shown for that row, and the help icon opens a
 * dialog. Without Wi-Fi the screen shows a toast and no progress dialog.
 */
package com.garletro.internetspeedtester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiDetectorActivityTest {

    /**
     * The active network is always CONNECTED with the given type, while the separate TYPE_WIFI
     * entry carries the Wi-Fi state, so (TYPE_MOBILE, false) means mobile data with Wi-Fi off.
     */
    private static void setActiveNetwork(int type, boolean wifiConnected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState state = wifiConnected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                state, ConnectivityManager.TYPE_WIFI, 0, true, wifiConnected));
    }

    // Texts of the list rows, after a layout pass.
    private static List<String> rowTexts(WifiDetectorActivity activity) {
        RecyclerView list = activity.findViewById(R.id.wifinodelist);
        // Measures and lays out the list exactly at 1080 by 20000 px so that a row view is bound
        // for every item; a RecyclerView only creates children for the space it has.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.ip_add)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.host_name)).getText());
        }
        // Sorting makes the comparison independent of the order in which probes finished.
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void onWifiListsEveryHostOfTheSubnetWithItsVendor() throws Exception {
        setActiveNetwork(ConnectivityManager.TYPE_WIFI, true);
        // 127.0.0.127/29: the same bytes in either order, so only loopback can ever be probed.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x7F00007F;
        // A mask of 248 leaves 3 host bits, so 127 & 248 = 120 and the subnet spans .120 to .127.
        dhcp.netmask = 0xF8FFFFFF; // 255.255.255.248, little-endian
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);

        WifiDetectorActivity activity = Robolectric.buildActivity(WifiDetectorActivity.class).setup().get();
        // The dialog is already showing right after creation, before any probe has reported.
        assertTrue(WifiDetectorActivity.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The probes run on real threads and report through the main looper.
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, draining the main looper every 20 ms, until the scan closes the
        // dialog.
        while (WifiDetectorActivity.progressDialog.isShowing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(WifiDetectorActivity.progressDialog.isShowing());

        // The network and broadcast addresses (.120, .127) are left out; loopback has no ARP entry.
        List<String> expected = new ArrayList<>();
        // These are the six addresses .121 to .126, between the network address .120 and the
        // broadcast address .127.
        for (int i = 121; i <= 126; i++) {
            expected.add("IP : 127.0.0." + i + " | Device : Unknown");
        }
        // Advances the main looper one second so that posted list updates have run before the rows
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(expected, rowTexts(activity));

        // The vendor comes from the MAC's first three groups, whatever their case.
        int row = WifiDetectorActivity.ipaddlist.indexOf("127.0.0.121");
        WifiDetectorActivity.macaddlist.set(row, "00:e0:4c:12:34:56");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Position 0 is .121 because the row texts are sorted; "00:e0:4c" in lower case still
        // resolves to the vendor.
        expected.set(0, "IP : 127.0.0.121 | Device : REALTEK SEMICONDUCTOR CORP.");
        assertEquals(expected, rowTexts(activity));

        // The help icon opens an alert dialog, which is checked as the latest one shown.
        activity.findViewById(R.id.helpimg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void offWifiAsksToTurnItOn() {
        // Mobile data is active and the Wi-Fi entry is disconnected.
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, false);
        Robolectric.buildActivity(WifiDetectorActivity.class).setup();
        assertEquals("Please turn on your wifi", ShadowToast.getTextOfLatestToast());
        // No scan starts, so the static progress dialog is not showing.
        assertFalse(WifiDetectorActivity.progressDialog.isShowing());
    }
}
