package com.garletro.internetspeedtester.WifiUtils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Base for screens that work on the current Wi-Fi network. It reads the network on every resume
 * and hands it to setInfo(), so the subclass has its scan range before anything it posts from
 * onCreate runs.
 */
public abstract class ActivityNet extends Activity {

    // Address and netmask of the Wi-Fi network, read again on every resume.
    protected NetInfo net = null;
    // Default shared preferences: ip_custom, ip_start, ip_end, cidr_custom, cidr.
    protected SharedPreferences prefs = null;

    // Called after net has been read; the subclass works out its scan range from it.
    protected abstract void setInfo();

    // Stops any running scan.
    protected abstract void cancelTasks();

    // Enables or disables the subclass's scan controls.
    protected abstract void setButtons(boolean pause);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new NetInfo each time: the subclass may change net.cidr, and its hash check must see
        // the network as the platform gives it.
        net = new NetInfo(this);
        setInfo();
    }

    @Override
    protected void onDestroy() {
        // No scan may outlive the screen that shows its results.
        cancelTasks();
        super.onDestroy();
    }
}
