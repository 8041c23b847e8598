/*
 * Robolectric tests of the Wi-Fi signal screen. With Wi-Fi active and an RSSI of -65 dBm, the tube
 * gauge's target speed is 65 and no toast appears. With the default mobile network, or with no
 * active network at all, a "Please turn on your wifi" toast is shown.
 */
package com.garletro.internetspeedtester;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.github.anastr.speedviewlib.TubeSpeedometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job 11: the Wi-Fi RSSI on the tube gauge, or a toast when not on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class WifiSignalTestActivityTest {

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void wifiRssiIsShownAsPositiveDbm() {
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // RSSI is a negative dBm figure; the gauge shows its magnitude, so -65 becomes 65.
        shadowOf(info).setRssi(-65);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);

        WifiSignalTestActivity activity = Robolectric.buildActivity(WifiSignalTestActivity.class).setup().get();
        // getSpeed returns the target value that was set rather than the animated one, so the
        // check needs no looper time; the delta allows for float rounding.
        assertEquals(65f, ((TubeSpeedometer) activity.findViewById(R.id.signalView)).getSpeed(), 0.001f);
        // Null means no toast has been shown in this test.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWifiAsksToTurnItOn() {
        // Robolectric's default active network is a connected mobile network.
        Robolectric.buildActivity(WifiSignalTestActivity.class).setup();
        assertEquals("Please turn on your wifi", ShadowToast.getTextOfLatestToast());

        // Clears the first toast, so the second check can only pass if a new toast was shown.
        ShadowToast.reset();
        // A null active network means no connection of any kind, which must give the same toast.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        Robolectric.buildActivity(WifiSignalTestActivity.class).setup();
        assertEquals("Please turn on your wifi", ShadowToast.getTextOfLatestToast());
    }
}
