/*
 * Robolectric tests of the speed test screen with a faked network state. One test runs a complete
 * test against a local SpeedTestServer on port 8080 over a faked Wi-Fi link and follows it into
 * ResultActivity and the database. The second opens location settings for an unreadable SSID and
 * checks that a cancelled return does not reopen them. The third taps start with no active
 * network. Before each test the "speedtest.url" property points at the local port; after each test
 * the default locale is restored and any started server is stopped.
 */
package com.garletro.internetspeedtester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import speedtestserver.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {
    /**
     * Preferences and shadowed system services are reached through the Robolectric application, so
     * the activities see the same values.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private final Locale locale = Locale.getDefault();

    @Before
    public void pointAtLocalServer() {
        // Every SpeedTestActivity fetches the host list on create: keep it on this machine.
        System.setProperty("speedtest.url", "http://localhost:8080");
    }

    @After
    public void stopServer() {
        // Restores the default locale so that a German locale does not carry over into later tests
        // in the same JVM.
        Locale.setDefault(locale);
        // Only the full-run test starts a server; in the others this field stays null.
        if (server != null) {
            server.stop(0);
        }
    }

    private void setActiveNetwork(NetworkInfo info) {
        // A null info, as used by the no-network test, leaves no active network at all.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private void connectWifi(String ssid) {
        // Makes a connected Wi-Fi network the active one and gives WifiManager a connection
        // reporting the given SSID.
        setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    @Test
    public void speedTestOnWifiStoresResultAndOpensResultScreen() throws Exception {
        // A comma as the decimal separator must not keep the shown figures from being read back.
        Locale.setDefault(Locale.GERMANY);
        // Port 8080 matches the URL set in @Before.
        server = SpeedTestServer.start(8080);
        // The unit is stored before the activity is built, so the figures it reports end in "
        // Kbps".
        ctx.getSharedPreferences("speedpref", Context.MODE_PRIVATE).edit().putString("sppedval", "kbps").commit();
        connectWifi("HomeNet");

        SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        activity.findViewById(R.id.startButton).performClick();
        Intent result = null;
        // Waits at most 60 s of wall-clock time. Each pass sleeps 20 ms so the real network
        // threads can progress, then runs main-looper work due within 100 ms and takes the next
        // started activity.
        long end = System.currentTimeMillis() + 60000;
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity removes what it returns, so any other started activity is
            // consumed and skipped; only ResultActivity ends the wait.
            if (next != null && ResultActivity.class.getName().equals(next.getComponent().getClassName())) {
                result = next;
            }
        }
        assertNotNull("ResultActivity not started", result);
        // connectWifi made Wi-Fi active, so the connection type starts with "WI-FI".
        assertTrue(result.getStringExtra("contype").startsWith("WI-FI"));
        assertFigure(result.getStringExtra("ping"), " ms");
        assertFigure(result.getStringExtra("dwn"), " Kbps");
        assertFigure(result.getStringExtra("up"), " Kbps");
        List<SpeedModel> rows = new SpeedDatabaseHandler(ctx).getAllSpeedData();
        assertEquals(1, rows.size());
        // The saved row holds the same download string that was passed to ResultActivity.
        assertEquals(result.getStringExtra("dwn"), rows.get(0).getDwnString());
    }

    /**
     * Checks that the text ends with the unit and that the rest parses as a positive number, e.g.
     * "12.5 Kbps" gives 12.5. Double.parseDouble ignores the locale, so a comma decimal such as
     * "12,5" would throw and fail the test.
     */
    private static void assertFigure(String text, String unit) {
        assertTrue(text, text != null && text.endsWith(unit));
        assertTrue(text, Double.parseDouble(text.substring(0, text.length() - unit.length())) > 0);
    }

    @Test
    public void returnFromLocationSettingsWithSsidStillUnknownStaysOnSpeedTest() {
        // "<unknown ssid>" is the value WifiInfo reports when the network name cannot be read, and
        // creation answers it by opening location settings.
        connectWifi("<unknown ssid>");

        SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        // If no activity had been started for a result, this would be null and reading .intent
        // would throw, failing the test.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Sending a cancelled result back while the SSID is still unreadable must not open
        // settings a second time.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The connection label still shows Wi-Fi after the return.
        assertTrue(((TextView) activity.findViewById(R.id.Connectiontype)).getText().toString().startsWith("WI-FI"));
    }

    @Test
    public void startWithoutNetworkShowsToast() {
        setActiveNetwork(null);
        SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        activity.findViewById(R.id.startButton).performClick();
        // The toast is shown at once on the click, without running the looper.
        assertEquals("Please turn on internet or start wifi", ShadowToast.getTextOfLatestToast());
        // The start button stays enabled, so the test can be started again once a network is up.
        assertTrue(activity.findViewById(R.id.startButton).isEnabled());
    }
}
