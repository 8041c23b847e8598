/*
 * Serves as the app's home screen: four tiles, each leading to another screen, plus a banner ad,
 * an interstitial ad and a small menu. The tile labels come from string resources chosen by the
 * language stored in preferences. Each tile tap shows a pressed background, then waits 100 ms
 * before it restores the background and acts. The speed-test and mobile-data tiles first check
 * runtime permissions on API 23 and up. When a permission is missing they request it, and
 * onRequestPermissionsResult finishes the navigation once the user answers.
 */
package com.garletro.internetspeedtester;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {


    ImageView privacyImageView;
    /**
     * These are fields rather than locals because the click listeners and delayed runnables below
     * read them again to swap their backgrounds.
     */
    LinearLayout Wifisignaltest,Wifidetector,MobileDatausageMonitor,SpeedTest;
    /**
     * Opened on the "speedpref" file; only the "curlang" key is read here.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    TextView btnhome1_text,btnhome2_text,btnhome3_text,btnhome4_text;
    /**
     * Loaded once in onCreate and reloaded after every close. The wifi tiles show it only if
     * isLoaded() reports a finished load.
     */
    InterstitialAd jngInterstitialAd;
    private AdView jngAdView;

    /**
     * Request code for the single READ_PHONE_STATE request made by the mobile-data tile;
     * onRequestPermissionsResult switches on it.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 101;

    /**
     * Request code for checknetPermission's request, which holds one or two permissions depending
     * on which are missing.
     */
    private static final int REQUEST_PERMISSIONS = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initializes the ads SDK with the app id string resource before any ad is built or
        // loaded.
        MobileAds.initialize(this, getString(R.string.jng_app));
        jngInterstitialAd = new InterstitialAd(this);
        jngInterstitialAd.setAdUnitId(getString(R.string.jng_interstitial));
        // Starts loading at once so an ad may be ready by the time a wifi tile is tapped.
        jngInterstitialAd.loadAd(new AdRequest.Builder().build());

        // An interstitial is shown only once per load, so closing it triggers a new load for the
        // next tap.
        jngInterstitialAd.setAdListener(new AdListener(){
            @Override
            public  void onAdClosed(){
                jngInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        MobileAds.initialize(this, getString(R.string.jng_app));
        jngAdView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        // The banner loads with its own request, independent of the interstitial.
        jngAdView.loadAd(adRequest1);

        SpeedTest = findViewById(R.id.SpeedTest);
        Wifidetector = findViewById(R.id.Wifidetector);
        Wifisignaltest = findViewById(R.id.Wifisignaltest);
        MobileDatausageMonitor = findViewById(R.id.MobileDatausageMonitor);

        btnhome1_text = findViewById(R.id.btnhome1_text);
        btnhome2_text = findViewById(R.id.btnhome2_text);
        btnhome3_text = findViewById(R.id.btnhome3_text);
        btnhome4_text = findViewById(R.id.btnhome4_text);


        privacyImageView = findViewById(R.id.privacyImageView);
        // "curlang" falls back to "english" when it was never stored.
        sharedPreferences = getSharedPreferences("speedpref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        String lang = sharedPreferences.getString("curlang","english");


        // equalsIgnoreCase also accepts "English" or "ENGLISH". Any other language keeps the
        // default font, and only the labels change.
        if (lang.equalsIgnoreCase("english"))
        {
            Typeface tf1 = SpeedText.getSpeedTypeface(this);
            btnhome1_text.setTypeface(tf1);
            btnhome2_text.setTypeface(tf1);
            btnhome3_text.setTypeface(tf1);
            btnhome4_text.setTypeface(tf1);
        }


        // Resource names are built as prefix plus language, e.g. "english" gives
        // "btnhome1_english". getIdentifier returns 0 when no such string exists, and getString(0)
        // then throws, so every stored language needs all four strings.
        int strhome1 = getResources().getIdentifier("btnhome1_" + lang, "string",
                this.getPackageName());
        int strhome2 = getResources().getIdentifier("btnhome2_" + lang, "string",
                this.getPackageName());
        int strhome3 = getResources().getIdentifier("btnhome3_" + lang, "string",
                this.getPackageName());
        int strhome4 = getResources().getIdentifier("btnhome4_" + lang, "string",
                this.getPackageName());
        btnhome1_text.setText(getResources().getString(strhome1));
        btnhome2_text.setText(getResources().getString(strhome2));
        btnhome3_text.setText(getResources().getString(strhome3));
        btnhome4_text.setText(getResources().getString(strhome4));

        // All four tiles follow the same pattern. The dark background is set now, and the 100 ms
        // delay lets it be seen before the original background comes back and the tile acts.
        SpeedTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeedTest.setBackgroundResource(R.drawable.lightblack_bg);
                final Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SpeedTest.setBackgroundResource(R.drawable.speedtest_bg);
                        // Below API 23, permissions are granted at install time, so that branch
                        // navigates without checking.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // A false result means a request was just issued. Navigation then
                            // happens from the REQUEST_PERMISSIONS case of
                            // onRequestPermissionsResult, not here.
                            if (checknetPermission()) {
                                startActivity(new Intent(MainActivity.this, SpeedTestActivity.class));
                                // Finishing removes the home screen, so back from the speed test
                                // does not return to it.
                                finish();
                            }
                        }
                        else
                        {
                            startActivity(new Intent(MainActivity.this, SpeedTestActivity.class));
                            finish();
                        }
                    }
                }, 100);
            }
        });

        Wifidetector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wifidetector.setBackgroundResource(R.drawable.lightblack_bg);
                final Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Wifidetector.setBackgroundResource(R.drawable.wifidetector_bg);
                        startActivity(new Intent(MainActivity.this, WifiDetectorActivity.class));
                        finish();

                        // The interstitial is shown only when a load has completed. Otherwise the
                        // tap still navigates and only a debug line is logged.
                        if(jngInterstitialAd.isLoaded()){
                            jngInterstitialAd.show();
                        }else{
                            Log.d("TAG","The full ads wasn't loaded.");
                        }
                    }
                }, 100);
            }
        });

        Wifisignaltest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wifisignaltest.setBackgroundResource(R.drawable.lightblack_bg);
                final Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Wifisignaltest.setBackgroundResource(R.drawable.wifisignal_bg);
                        startActivity(new Intent(MainActivity.this, WifiSignalTestActivity.class));
                        finish();

                        // This follows the same rule as the wifi detector tile: show the ad if
                        // loaded, or else log and carry on.
                        if(jngInterstitialAd.isLoaded()){
                            jngInterstitialAd.show();
                        }else{
                            Log.d("TAG","The full ads wasn't loaded.");
                        }
                    }
                }, 100);
            }
        });
        MobileDatausageMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileDatausageMonitor.setBackgroundResource(R.drawable.lightblack_bg);
                final Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MobileDatausageMonitor.setBackgroundResource(R.drawable.mobiledata_bg);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Only READ_PHONE_STATE is needed here. A missing grant leads to a
                            // request under code 101, and the target screen then opens from
                            // onRequestPermissionsResult.
                            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                            }
                            else
                            {
                                startActivity(new Intent(MainActivity.this, MobileDataMonitorActivity.class));
                                finish();
                            }
                        }
                        else
                        {
                            startActivity(new Intent(MainActivity.this, MobileDataMonitorActivity.class));
                            finish();
                        }
                    }
                }, 100);
            }
        });

        // The menu is rebuilt on every tap, 100 ms after it, and anchored to the icon.
        privacyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The popup is built with plain string titles, and the click handler below
                        // tells items apart by those same strings. Renaming an item here means
                        // changing the matching equals check too.
                        final PopupMenu popupMenu = new PopupMenu(MainActivity.this,privacyImageView);
                        popupMenu.getMenu().add("Share App");
                        popupMenu.getMenu().add("Rate us");
                        popupMenu.getMenu().add("Privacy policy");

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                if(item.getTitle().equals("Share App")){

                                    Intent intent=new Intent(android.content.Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    // The shared text ends with a store URL built from this app's
                                    // package name, so it follows the installed package.
                                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "Try this awesome application "+getResources().getString(R.string.app_name)+" .click the link to download now http://play.google.com/store/apps/details?id=" +
                                            getPackageName());
                                    MainActivity.this.startActivity(Intent.createChooser(intent, "Share using"));
                                }else if(item.getTitle().equals("Rate us")){
                                    // This opens the same store URL with ACTION_VIEW, for
                                    // whichever app handles that link.
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id="
                                                    + getPackageName())));
                                }else if(item.getTitle().equals("Privacy policy")){
                                    startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
                                }
                                // The result is false for every item; each action has already been
                                // started above.
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                }, 100);
            }
        });
    }

    /**
     * Handles both request codes. An empty results array, as when the request is interrupted,
     * matches neither branch and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int request, @NonNull String[] perms, @NonNull int[] res) {
        super.onRequestPermissionsResult(request, perms, res);
        if (res != null && res.length > 0) {
            switch (request) {
                case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:

                    // This request carries one permission, so res[0] alone decides.
                    if (res[0] == PackageManager.PERMISSION_GRANTED) {

                        startActivity(new Intent(MainActivity.this, MobileDataMonitorActivity.class));
                        finish();
                    }
                    else
                    {
                        // A denial shows a toast and a dialog. Its only button opens this app's
                        // system settings page, where the user can grant the permission by hand.
                        Toast.makeText(this,"Please allow permission", Toast.LENGTH_SHORT).show();
                        new AlertDialog.Builder(this)
                                .setTitle ("Permission Required")
                                .setMessage("This app may not work correctly without the requested permission. Open the app setting screen to modify app permission")
                                .setPositiveButton ("Open Settings", new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int which){
                                        // A "package" URI with this app's package name makes the
                                        // details-settings intent open this app's page.
                                        final Uri packageURI = Uri.fromParts("package",getApplicationContext().getPackageName(), null);
                                        final Intent packageSettingsIntent = new Intent();
                                        packageSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        packageSettingsIntent.setData(packageURI);
                                        // The intent is started with the new-task flag set.
                                        packageSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity (packageSettingsIntent);
                                    }
                                }).create ().show();
                    }
                    break;
                case REQUEST_PERMISSIONS:
                    // A single result means only one of the two permissions was missing; whichever
                    // it was, a grant opens the speed test.
                    if (res.length > 0  && res.length == 1) {
                        boolean phonePermission = res[0] == PackageManager.PERMISSION_GRANTED;
                        if (!phonePermission) {
                            Toast.makeText(this,"Please allow permission", Toast.LENGTH_SHORT).show();
                            new AlertDialog.Builder(this)
                                    .setTitle ("Permission Required")
                                    .setMessage("This app may not work correctly without the requested permission. Open the app setting screen to modify app permission")
                                    .setPositiveButton ("Open Settings", new DialogInterface.OnClickListener(){
                                        public void onClick(DialogInterface dialog, int which){
                                            final Uri packageURI = Uri.fromParts("package",getApplicationContext().getPackageName(), null);
                                            final Intent packageSettingsIntent = new Intent();
                                            packageSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            packageSettingsIntent.setData(packageURI);
                                            packageSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity (packageSettingsIntent);
                                        }
                                    }).create ().show();
                        }
                        else
                        {
                            startActivity(new Intent(MainActivity.this, SpeedTestActivity.class));
                            finish();
                        }
                    }
                    else if (res.length > 0) {
                        boolean locationPermission = res[0] == PackageManager.PERMISSION_GRANTED;
                        if (!locationPermission) {
                            Toast.makeText(this,"Please allow permission", Toast.LENGTH_SHORT).show();
                            new AlertDialog.Builder(this)
                                    .setTitle ("Permission Required")
                                    .setMessage("This app may not work correctly without the requested permission. Open the app setting screen to modify app permission")
                                    .setPositiveButton ("Open Settings", new DialogInterface.OnClickListener(){
                                        public void onClick(DialogInterface dialog, int which){
                                            final Uri packageURI = Uri.fromParts("package",getApplicationContext().getPackageName(), null);
                                            final Intent packageSettingsIntent = new Intent();
                                            packageSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            packageSettingsIntent.setData(packageURI);
                                            packageSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity (packageSettingsIntent);
                                        }
                                    }).create ().show();
                        }
                        // In this two-result path, the speed test opens when index 1 (phone state)
                        // is granted.
                        if (res.length > 1) {
                            boolean phonePermission = res[1] == PackageManager.PERMISSION_GRANTED;
                            if (!phonePermission) {
                                Toast.makeText(this,"Please allow permission", Toast.LENGTH_SHORT).show();
                                new AlertDialog.Builder(this)
                                        .setTitle ("Permission Required")
                                        .setMessage("This app may not work correctly without the requested permission. Open the app setting screen to modify app permission")
                                        .setPositiveButton ("Open Settings", new DialogInterface.OnClickListener(){
                                            public void onClick(DialogInterface dialog, int which){
                                                final Uri packageURI = Uri.fromParts("package",getApplicationContext().getPackageName(), null);
                                                final Intent packageSettingsIntent = new Intent();
                                                packageSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                packageSettingsIntent.setData(packageURI);
                                                packageSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity (packageSettingsIntent);
                                            }
                                        }).create ().show();
                            }
                            else
                            {
                                startActivity(new Intent(MainActivity.this, SpeedTestActivity.class));
                                finish();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds the list of missing permissions, fine location first and then phone state, and
     * requests them together under REQUEST_PERMISSIONS. It returns true only when both were
     * already granted. For example, with location granted and phone state missing, the request
     * holds just READ_PHONE_STATE and the method returns false.
     */
    boolean checknetPermission() {
        int locationResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int phoneStateResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        boolean value = true;

        if (locationResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (phoneStateResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The list is copied into an array sized to its length, one or two entries.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_PERMISSIONS);
            value = false;
        }
        return value;
    }

    /**
     * Back does not call super here, so the activity closes only through the dialog's "Yes"
     * choice.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to exit ?")
                .setCancelable(false)
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }
                })
                .setPositiveButton("No", null);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
