/*
 * Runs a network speed test screen: it shows the current connection, and pressing start launches a
 * background task. The task waits for a host list, picks the nearest host by distance, then runs a
 * ping test, a download test and an upload test one after another. Its loop polls the running test
 * every 100 or 300 ms and posts readings to the UI thread, which turns a needle image and shows
 * values in Mbps or Kbps according to a stored preference. Each stage ends with a two-second
 * result animation whose delayed callback starts the next test, and the final step stores the
 * results and opens ResultActivity. A disabled start button marks a running test for the
 * navigation items and the back button.
 */
package com.garletro.internetspeedtester;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Holds all test state in fields, which the nested InternetSpeedTest reads and writes from its
 * background thread and from runnables it posts to the UI thread.
 */
public class SpeedTestActivity extends Activity {
    TextView startButton;
    ImageView barImageView;
    ImageView speedimageView;
    TextView pingTextView, downloadTextView, uploadTextView;

    /**
     * One-line result strings such as "12.5 Mbps" or "20 ms". The history database and
     * ResultActivity receive these, while the views show two-line forms with the unit after a
     * newline.
     */
    String constr, pingstr, downstr, upstr;
    DecimalFormat dec;

    CircleProgressBar ping_progressBar, upload_progressBar, download_progressBar;
    private DilatingDotsProgressBar mDilatingDotsProgressBar;
    Animation ping_animation, speed_animation, uploadspeed_animation;
    SharedPreferences sharedPreferences;
    /**
     * mbpsboolean picks the unit for display and conversion. downanim and upanim gate the download
     * and upload result animations so that each is scheduled from the loop only once.
     */
    boolean mbpsboolean = true, downanim = false, upanim = false;
    Typeface typeface;
    SharedPreferences.Editor editor;
    TextView finaldownloadText;
    /**
     * Stage flags shared by the background loop and the delayed UI callbacks. Download starts only
     * after pingTestFinished is set, and upload starts only after downloadTestFinished is set.
     */
    Boolean downloadTestStarted = false, uploadTestStarted = false, pingTestFinished = false, downloadTestFinished = false;
    LinearLayout pinginglinear, HistoryLinearLayout, SpeedTestLinearLayout, SettingLinearLayout, LanguageLinearLayout;
    TextView Connectiontype, uploading_wait;
    String stringcontype;
    /**
     * The loop sees pingTest as finished on every tick after it ends, so this flag is set before
     * the first posted animation and checked on each later tick.
     */
    boolean pinganim;

    /**
     * Needle angles in degrees from getPositionByRate. Each rotation runs from lastPosition to
     * position, and the loop then copies position into lastPosition so the next turn starts where
     * the last one ended.
     */
    static int lastPosition, position;

    InternetSpeedTest internetSpeedTest;

    /**
     * The test waits on whichever lookup this field holds when it starts. The field is set to null
     * after a timed-out wait, so the next press of start creates and starts a fresh lookup.
     */
    GetSpeedTestHostsHandler getSpeedTestHostsHandler = null;
    InterstitialAd jngInterstitialAd;

    @Override
    public void onResume() {
        super.onResume();

        getSpeedTestHostsHandler = new GetSpeedTestHostsHandler();

        getSpeedTestHostsHandler.start();

    }

    /**
     * Sets up ads, localized labels, gauge ranges for the chosen unit, the connection label and
     * click handlers for start and the four navigation items. The host lookup must be started and
     * tempBlackList created here, because a start press reads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);

        MobileAds.initialize(this, getString(R.string.jng_app));

        jngInterstitialAd = new InterstitialAd(this);

        jngInterstitialAd.setAdUnitId(getString(R.string.jng_interstitial));

        jngInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Loading a new ad after each close keeps an interstitial ready for the next trip to
        // settings.
        jngInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                jngInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        ping_progressBar = findViewById(R.id.ping_progressBar);
        download_progressBar = findViewById(R.id.download_progressBar);
        upload_progressBar = findViewById(R.id.upload_progressBar);

        uploading_wait = findViewById(R.id.uploading_wait);
        // Settings come from the private "speedpref" file. "curlang" selects the label resources
        // and "sppedval" selects the unit.
        sharedPreferences = getSharedPreferences("speedpref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        String language = sharedPreferences.getString("curlang", "english");
        TextView btntest1Text = findViewById(R.id.btntest1_text);
        TextView btntest2Text = findViewById(R.id.btntest2_text);
        TextView btntest3Text = findViewById(R.id.btntest3_text);
        TextView btntest4Text = findViewById(R.id.btntest4_text);
        // Each label is found by name, as prefix plus language. With the default "english" the
        // first name becomes btntest1_english. If a stored language has no such string,
        // getIdentifier returns 0 and getString throws, which ends onCreate.
        int btntest1Id = getResources().getIdentifier("btntest1_" + language, "string", getPackageName());
        int btntest2Id = getResources().getIdentifier("btntest2_" + language, "string", getPackageName());
        int btntest3Id = getResources().getIdentifier("btntest3_" + language, "string", getPackageName());
        int btntest4Id = getResources().getIdentifier("btntest4_" + language, "string", getPackageName());
        btntest1Text.setText(getResources().getString(btntest1Id));
        btntest2Text.setText(getResources().getString(btntest2Id));
        btntest3Text.setText(getResources().getString(btntest3Id));
        btntest4Text.setText(getResources().getString(btntest4Id));
        TextView pingtext = findViewById(R.id.ping_text);
        int pingtextId = getResources().getIdentifier("ping_" + language, "string", getPackageName());
        pingtext.setText(getResources().getString(pingtextId));
        TextView downloadtext = findViewById(R.id.download_text);
        int downloadtextId = getResources().getIdentifier("download_" + language, "string", getPackageName());
        downloadtext.setText(getResources().getString(downloadtextId));
        TextView uploadtext = findViewById(R.id.upload_text);
        int uploadtextId = getResources().getIdentifier("upload_" + language, "string", getPackageName());
        uploadtext.setText(getResources().getString(uploadtextId));
        mDilatingDotsProgressBar = findViewById(R.id.progress);
        pinginglinear = findViewById(R.id.pinginglinear);
        HistoryLinearLayout = findViewById(R.id.HistoryLinearLayout);
        SpeedTestLinearLayout = findViewById(R.id.SpeedTestLinearLayout);
        SettingLinearLayout = findViewById(R.id.SettingLinearLayout);
        LanguageLinearLayout = findViewById(R.id.LanguageLinearLayout);
        // The dots animate inside pinginglinear, which stays hidden until a test starts.
        mDilatingDotsProgressBar.show();
        Connectiontype = findViewById(R.id.Connectiontype);
        startButton = findViewById(R.id.startButton);
        speedimageView = findViewById(R.id.speedimageView);
        barImageView = findViewById(R.id.barImageView);
        pingTextView = findViewById(R.id.pingTextView);
        downloadTextView = findViewById(R.id.downloadTextView);
        uploadTextView = findViewById(R.id.uploadTextView);
        finaldownloadText = findViewById(R.id.finaldownloadText);
        // "#.##" keeps at most two decimals and drops trailing zeros, so 3.14159 shows as "3.14"
        // and 7.0 shows as "7". The point is fixed in every locale, because the shown values are
        // parsed back with Float.parseFloat.
        dec = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

        // Must exist before any test runs, because server selection checks each host against it.
        tempBlackList = new HashSet<String>();

        // Starting the lookup at creation gives the list time to arrive before the user presses
        // start.
        getSpeedTestHostsHandler = new GetSpeedTestHostsHandler();

        getSpeedTestHostsHandler.start();

        ping_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ping_anim);
        speed_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.speed_animation);
        uploadspeed_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.upload_speed);
        // Any stored unit other than "mbps", in any letter case, selects Kbps. The gauge maximum
        // follows the unit: 100 for Mbps, or 100 * 1024 = 102400 for Kbps. This matches the shown
        // Kbps values, which are Mbps times 1024.
        if (sharedPreferences.getString("sppedval", "mbps").equalsIgnoreCase("mbps")) {
            speedimageView.setImageResource(R.drawable.main);

            mbpsboolean = true;
            downloadTextView.setText("0" + "\nMbps");
            uploadTextView.setText("0" + "\nMbps");
            download_progressBar.setMaxValue(100);
            upload_progressBar.setMaxValue(100);
        } else {
            speedimageView.setImageResource(R.drawable.main_kbps);
            mbpsboolean = false;
            downloadTextView.setText("0" + "\nKbps");
            uploadTextView.setText("0" + "\nKbps");
            download_progressBar.setMaxValue(100 * 1024);
            upload_progressBar.setMaxValue(100 * 1024);
        }


        // The returned string selects the label. When it is null, no branch runs and constr and
        // stringcontype stay unset.
        String getconnetionsType = ConstantUtils.isWifiConnected(SpeedTestActivity.this);
        if (getconnetionsType != null) {
            if (getconnetionsType.equalsIgnoreCase("wifi")) {
                try {
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String ssid = wifiInfo.getSSID();
                    // When location is off, Android reports the SSID as unknown. The location
                    // settings screen is opened with request code 202, and onActivityResult reads
                    // the SSID again.
                    if (ssid.toLowerCase().contains("unknown")) {
                        Log.e("gps", "off");
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 202);
                    }
                    Log.e("ssid", ssid + "-");
                    // constr is the one-line form saved with results, while stringcontype is the
                    // two-line form shown on screen.
                    constr = "WI-FI" + " " + ssid;
                    stringcontype = "WI-FI" + "\n" + ssid;
                    Connectiontype.setText("" + stringcontype);
                } catch (Exception e) {
                    constr = "WI-FI";
                    stringcontype = "WI-FI";
                    Connectiontype.setText("" + stringcontype);
                }
            } else {

                // For other connections, the type and type name from ConstantUtils are joined,
                // with a space in the saved form and a newline in the shown one.
                constr = ConstantUtils.getConnectionType(SpeedTestActivity.this) + " " + ConstantUtils.getConnectionTypeName(SpeedTestActivity.this);

                stringcontype = ConstantUtils.getConnectionType(SpeedTestActivity.this) + "\n" + ConstantUtils.getConnectionTypeName(SpeedTestActivity.this);
                Connectiontype.setText("" + stringcontype);
            }
        }


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button marks a test as running. The navigation items and the back
                // button check isEnabled, and in the task only the host-list timeout turns it on
                // again.
                if (ConstantUtils.checkInternetConnection(SpeedTestActivity.this)) {
                    startButton.setEnabled(false);
                    startButton.setVisibility(View.GONE);
                    // The field is null only after a test gave up waiting for hosts, so a new
                    // lookup is started before the new task polls it.
                    if (getSpeedTestHostsHandler == null) {
                        getSpeedTestHostsHandler = new GetSpeedTestHostsHandler();
                        getSpeedTestHostsHandler.start();
                    }

                    // An AsyncTask instance can be executed only once, so each press builds a new
                    // task, and the field lets the back button reach it.
                    internetSpeedTest = new InternetSpeedTest();
                    internetSpeedTest.execute();


                } else {
                    Toast.makeText(SpeedTestActivity.this, "Please turn on internet or start wifi", Toast.LENGTH_LONG).show();
                }
            }
        });
        SpeedTestLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each navigation item flashes its background, then acts after 100 ms, so the
                // highlight is seen before the screen changes.
                SpeedTestLinearLayout.setBackgroundColor(getResources().getColor(R.color.language_text_color));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SpeedTestLinearLayout.setBackgroundColor(Color.TRANSPARENT);

                        // A disabled start button means a test is running, so only a message is
                        // shown and the current screen stays.
                        if (!startButton.isEnabled()) {
                            Toast.makeText(SpeedTestActivity.this, "Please wait while running speed test", Toast.LENGTH_SHORT).show();
                        } else {
                            // Reads the unit preference again and resets both speed labels to zero
                            // in that unit. This puts the screen back in its ready state.
                            startButton.setEnabled(true);
                            startButton.setVisibility(View.VISIBLE);
                            if (sharedPreferences.getString("sppedval", "mbps").equalsIgnoreCase("mbps")) {
                                mbpsboolean = true;
                                downloadTextView.setText("0" + "\nMbps");
                                uploadTextView.setText("0" + "\nMbps");
                            } else {
                                mbpsboolean = false;
                                downloadTextView.setText("0" + "\nKbps");
                                uploadTextView.setText("0" + "\nKbps");
                            }


                        }
                    }
                }, 100);


            }
        });
        LanguageLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageLinearLayout.setBackgroundColor(getResources().getColor(R.color.language_text_color));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LanguageLinearLayout.setBackgroundColor(Color.TRANSPARENT);
                        if (!startButton.isEnabled()) {
                            Toast.makeText(SpeedTestActivity.this, "Please wait while running speed test", Toast.LENGTH_SHORT).show();
                        } else {
                            // Opens language selection and finishes this screen, so the test
                            // screen is built again, with its labels, when it is next opened.
                            Intent intent = new Intent(SpeedTestActivity.this, SelectLanguageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 100);


            }
        });
        SettingLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingLinearLayout.setBackgroundColor(getResources().getColor(R.color.language_text_color));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SettingLinearLayout.setBackgroundColor(Color.TRANSPARENT);


                        if (!startButton.isEnabled()) {
                            Toast.makeText(SpeedTestActivity.this, "Please wait while running speed test", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(SpeedTestActivity.this, SettingActivity.class);
                            startActivity(intent);
                            finish();

                            // The ad is shown after settings is started. The listener from
                            // onCreate then loads the next ad when this one closes.
                            if (jngInterstitialAd.isLoaded()) {
                                jngInterstitialAd.show();
                            } else {
                                Log.d("TAG", "The full ads wasn't loaded.");
                            }
                        }

                    }
                }, 100);

            }
        });
        HistoryLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryLinearLayout.setBackgroundColor(getResources().getColor(R.color.language_text_color));

                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        HistoryLinearLayout.setBackgroundColor(Color.TRANSPARENT);

                        if (!startButton.isEnabled()) {
                            Toast.makeText(SpeedTestActivity.this, "Please wait while running speed test", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(SpeedTestActivity.this, SpeedHistoryActivity.class);
                            startActivity(intent);
                            finish();

                        }

                    }
                }, 100);

            }
        });
        // The custom speed typeface is applied only for English. Other languages keep the layout's
        // default font.
        if (language.equalsIgnoreCase("english")) {
            typeface = SpeedText.getSpeedTypeface(this);


            btntest1Text.setTypeface(typeface);
            btntest2Text.setTypeface(typeface);
            btntest3Text.setTypeface(typeface);
            btntest4Text.setTypeface(typeface);
            pingtext.setTypeface(typeface);
            downloadtext.setTypeface(typeface);
            uploadtext.setTypeface(typeface);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the SSID again after returning from location settings. If the name is still
        // unknown, it is shown as it is, so the user can go on with the test.
        if (202 == requestCode) {
            try {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                constr = "WI-FI" + " " + ssid;
                stringcontype = "WI-FI" + "\n" + ssid;
                Connectiontype.setText("" + stringcontype);
            } catch (Exception e) {
                constr = "WI-FI";
                stringcontype = "WI-FI";
                Connectiontype.setText("" + stringcontype);
            }
        }
    }

    /**
     * While a test runs, asks for confirmation first. "Yes" sits on the negative button and "No"
     * on the positive one, whose null listener only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (!startButton.isEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SpeedTestActivity.this);
            builder.setTitle("Speed test is running.");
            builder.setMessage("Do you want to stop speed test ?")
                    .setCancelable(false)

                    .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // This only sets the flag read by the final UI step, which then skips
                            // the upload animation, the database write and ResultActivity. It does
                            // not interrupt the background loop.
                            internetSpeedTest.stopSpeedTestProgress(true);


                            Intent intent = new Intent(SpeedTestActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();

                        }
                    })
                    .setPositiveButton("No", null);
            AlertDialog alert = builder.create();
            alert.show();

        } else {

            // With no test running, back always goes to MainActivity and closes this screen.
            Intent intent = new Intent(SpeedTestActivity.this, MainActivity.class);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Maps a rate in Mbps to a needle angle of 0 to 240 degrees on a scale that compresses as
     * speed grows. The pieces meet at 1→30, 10→90, 30→150, 50→180 and 100→240. For example, 5
     * gives 5*6+30 = 60, and 40 gives (40-30)*1.5+150 = 165. Rates above 100 return 0.
     */
    public int getPositionByRate(double rate) {
        if (rate <= 1)
            return (int) (rate * 30);
        else if (rate <= 10)
            return (int) (rate * 6 + 30);
        else if (rate <= 30)
            return (int) ((rate - 10) * 3 + 90);
        else if (rate <= 50)
            return (int) ((rate - 30) * 1.5 + 150);
        else if (rate <= 100)
            return (int) ((rate - 50) * 1.2 + 180);
        else
            return 0;
    }

    /**
     * Hosts whose entry at index 5 is in this set are skipped when the nearest server is chosen.
     */
    HashSet<String> tempBlackList;

    /**
     * Runs the whole test in doInBackground. Views are changed only inside runnables passed to
     * runOnUiThread or posted through Handlers on the UI thread.
     */
    class InternetSpeedTest extends AsyncTask<Void, Void, Void> {


        /**
         * Rebuilt for every reading, turning from the previous angle to the new one.
         */
        RotateAnimation rotate;
        /**
         * Set through stopSpeedTestProgress from the back dialog. Only the completion runnable
         * checks it.
         */
        boolean isstop = false;

        @Override
        protected Void doInBackground(Void... params) {
            // Swaps the start button for the pinging indicator while the host list is awaited.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pinginglinear.setVisibility(View.VISIBLE);
                    Connectiontype.setVisibility(View.GONE);
                    startButton.setVisibility(View.GONE);
                }
            });
            int timecount = 600; // give up after about 60 secs without a host list
            while (true) {

                // The lookup may still be running, so the task polls its finished state every 100
                // ms rather than blocking.
                if (getSpeedTestHostsHandler.isFinished()) {
                    break;
                }
                timecount--;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
                // On timeout the UI is put back, with the start button enabled, so the user can
                // retry. The handler field is nulled so the next press starts a new lookup.
                if (timecount <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                            startButton.setEnabled(true);
                            pinginglinear.setVisibility(View.GONE);
                            startButton.setVisibility(View.VISIBLE);
                            Connectiontype.setVisibility(View.VISIBLE);
                        }
                    });
                    getSpeedTestHostsHandler = null;
                    return null;
                }

            }
            // mapKey maps a server id to its test address. In each mapValue list, index 0 and 1
            // are parsed as latitude and longitude, index 5 is checked against the blacklist, and
            // index 6 is the ping host.
            HashMap<Integer, String> mapKey = getSpeedTestHostsHandler.getMapKey();
            HashMap<Integer, List<String>> mapValue = getSpeedTestHostsHandler.getMapValue();
            double selfLat = getSpeedTestHostsHandler.getSelfLat();
            double selfLon = getSpeedTestHostsHandler.getSelfLon();

            // The starting distance is in metres, the unit of Location.distanceTo. Any server
            // strictly closer replaces the current pick, so on a tie the server met first in key
            // order is kept.
            double tempDist = 19349458;
            int tmpServId = 0;
            for (int serverid : mapKey.keySet()) {
                if (!tempBlackList.contains(mapValue.get(serverid).get(5))) {
                    Location source = new Location("Source");
                    source.setLatitude(selfLat);
                    source.setLongitude(selfLon);

                    List<String> ts = mapValue.get(serverid);
                    Location dest = new Location("Dest");
                    dest.setLatitude(Double.parseDouble(ts.get(0)));
                    dest.setLongitude(Double.parseDouble(ts.get(1)));

                    double distance = source.distanceTo(dest);
                    if (tempDist > distance) {
                        tempDist = distance;
                        tmpServId = serverid;
                    }
                }
            }

            // If no server was picked, tmpServId stays 0, and the lookup gives null unless some
            // server really has id 0. In that case the task returns before any test starts.
            String testAddr = mapKey.get(tmpServId);
            List<String> closestServer = mapValue.get(tmpServId);
            if (closestServer == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                return null;
            }


            // Resets the ping reading before sampling begins.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pingTextView.setText("0" + "\nms");
                }
            });
            List<Double> pingRateList = new ArrayList<Double>();
            List<Double> downloadRateList = new ArrayList<Double>();
            List<Double> uploadRateList = new ArrayList<Double>();


            Boolean pingTestStarted = false;
            Boolean uploadTestFinished = false;

            // The ping host is entry 6 with any ":8080" removed, and it is passed to PingTest with
            // 6.
            PingTest pingTest = new PingTest(closestServer.get(6).replace(":8080", ""), 6);
            // The download test gets the address without its last path segment. For a/b/up.php,
            // "up.php" is removed, leaving a/b/. The upload test gets the full address.
            String testAddrstr = testAddr.split("/")[testAddr.split("/").length - 1];
            HttpDownloadTest downloadTest = new HttpDownloadTest(testAddr.replace(testAddrstr, ""));

            HttpUploadTest uploadTest = new HttpUploadTest(testAddr);
            // Each pass samples whichever test is running, advances the stage flags from the
            // tests' finished states, and then sleeps. The loop ends only after all three stages
            // report finished.
            while (true) {
                if (!pingTestStarted) {
                    // Ping starts on the first pass. Download and upload are started later from UI
                    // callbacks, each after the previous stage's two-second animation.
                    pingTest.start();
                    pingTestStarted = true;
                }

                if (pingTestFinished) {
                    if (pingTest.getAvgRtt() == 0) {

                    } else {

                    }
                } else {
                    // While ping runs, each pass records the current round-trip time and shows it.
                    pingRateList.add(pingTest.getInstantRtt());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The field gets the one-line form used for saving, while the local of
                            // the same name holds the two-line form for the view.
                            pingstr = dec.format(pingTest.getInstantRtt()) + " ms";
                            String pingstr = dec.format(pingTest.getInstantRtt()) + "\n" + "ms";
                            pingTextView.setText(pingstr);

                        }
                    });
                }

                if (pingTestFinished) {

                    if (downloadTestFinished) {
                        // A nonzero final rate replaces the last instant reading. If the final
                        // rate is 0, the label keeps the last instant value.
                        if (downloadTest.getFinalDownloadRate() != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mbpsboolean) {
                                        downstr = dec.format(downloadTest.getFinalDownloadRate()) + " Mbps";
                                        downloadTextView.setText(dec.format(downloadTest.getFinalDownloadRate()) + "\nMbps");
                                    } else {
                                        // Kbps is Mbps times 1024, so a rate of 2.5 shows as 2560
                                        // Kbps.
                                        downstr = dec.format(downloadTest.getFinalDownloadRate() * 1024) + " Kbps";
                                        downloadTextView.setText(dec.format(downloadTest.getFinalDownloadRate() * 1024) + "\nKbps");
                                    }
                                    pinginglinear.setVisibility(View.GONE);
                                    Connectiontype.setVisibility(View.VISIBLE);
                                    startButton.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        // Each pass samples the current download rate in Mbps and turns it into a
                        // needle angle through getPositionByRate, for example 20 Mbps gives 120
                        // degrees.
                        double i = downloadTest.getInstantDownloadRate();
                        downloadRateList.add(i);
                        position = getPositionByRate(i);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rotates about the image centre. The 110 ms duration is a little
                                // longer than the 100 ms pause between passes, so one turn roughly
                                // spans one pass.
                                rotate = new RotateAnimation(lastPosition, position,
                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 0.5f);
                                rotate.setInterpolator(new LinearInterpolator());

                                rotate.setDuration(110);

                                barImageView.startAnimation(rotate);


                                if (mbpsboolean) {
                                    //down
                                    downstr = dec.format(downloadTest.getInstantDownloadRate()) + " Mbps";
                                    downloadTextView.setText(dec.format(downloadTest.getInstantDownloadRate()) + "\nMbps");

                                } else {
                                    //down
                                    downstr = dec.format(downloadTest.getInstantDownloadRate() * 1024) + " Kbps";
                                    downloadTextView.setText(dec.format(downloadTest.getInstantDownloadRate() * 1024) + "\nKbps");

                                }
                                pinginglinear.setVisibility(View.GONE);
                                startButton.setVisibility(View.GONE);
                                Connectiontype.setVisibility(View.VISIBLE);
                                // The waiting label is hidden as soon as data starts flowing.
                                if (downloadTest.getInstantDownloadRate() > 0) {
                                    uploading_wait.setVisibility(View.GONE);

                                }


                            }
                        });
                        lastPosition = position;
                    }

                }

                if (downloadTestFinished) {

                    // Once download is done, the final value is shown in a green overlay animation
                    // for 2 seconds before upload begins.
                    if (!downanim) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                downanim = true;
                                downloadTextView.setVisibility(View.INVISIBLE);
                                finaldownloadText.setText(downloadTextView.getText().toString());
                                finaldownloadText.setVisibility(View.VISIBLE);
                                finaldownloadText.setTextColor(Color.GREEN);
                                finaldownloadText.startAnimation(speed_animation);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadTextView.setVisibility(View.VISIBLE);
                                        finaldownloadText.setVisibility(View.GONE);
                                        finaldownloadText.setTextColor(getResources().getColor(android.R.color.background_light));
                                        finaldownloadText.clearAnimation();
                                        uploading_wait.setVisibility(View.VISIBLE);
                                        try {


                                            // The first line of the label is parsed, so
                                            // "12.5\nMbps" gives 12.5 for the gauge. A parse
                                            // failure is ignored and leaves the gauge as it was.
                                            String textString = downloadTextView.getText().toString();
                                            String[] result = textString.split("\n");
                                            float s = Float.parseFloat(result[0]);
                                            download_progressBar.setProgress(s);
                                        } catch (Exception e) {
                                            ;
                                        }

                                        if (downloadTestFinished) {

                                            // Upload starts here, on the UI thread, once per run,
                                            // as uploadTestStarted guards a second start.
                                            if (!uploadTestStarted) {
                                                uploadTest.start();
                                                uploadTestStarted = true;
                                            }
                                        }


                                    }
                                }, 2000);
                            }
                        });

                    }


                    // uploadTestFinished is local and is set further down in the same pass, so the
                    // final rate is read on the pass after upload ends.
                    if (uploadTestFinished) {
                        if (uploadTest.getFinalUploadRate() == 0) {

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mbpsboolean) {

                                        upstr = dec.format(uploadTest.getFinalUploadRate()) + " Mbps";
                                        uploadTextView.setText(dec.format(uploadTest.getFinalUploadRate()) + "\nMbps");
                                    } else {

                                        upstr = dec.format(uploadTest.getFinalUploadRate() * 1024) + " Kbps";
                                        uploadTextView.setText(dec.format(uploadTest.getFinalUploadRate() * 1024) + "\nKbps");
                                    }

                                }
                            });
                        }

                    } else {
                        // Upload uses the same sampling and needle logic as download, with the
                        // needle continuing from the angle download left.
                        double i = uploadTest.getInstantUploadRate();
                        uploadRateList.add(i);
                        position = getPositionByRate(i);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rotate = new RotateAnimation(lastPosition, position,
                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 0.5f);
                                rotate.setInterpolator(new LinearInterpolator());

                                rotate.setDuration(110);

                                barImageView.startAnimation(rotate);

                                Log.e("getInstantUploadRate", uploadTest.getInstantUploadRate() + "-");
                                if (mbpsboolean) {

                                    upstr = dec.format(uploadTest.getInstantUploadRate()) + " Mbps";
                                    uploadTextView.setText(dec.format(uploadTest.getInstantUploadRate()) + "\nMbps");
                                } else {

                                    upstr = dec.format(uploadTest.getInstantUploadRate() * 1024) + " Kbps";
                                    uploadTextView.setText(dec.format(uploadTest.getInstantUploadRate() * 1024) + "\nKbps");

                                }

                                if (uploadTest.getInstantUploadRate() > 0) {
                                    uploading_wait.setVisibility(View.GONE);
                                }


                            }
                        });
                        lastPosition = position;

                    }


                }

                // Completion checks the upload test directly. The UI step is posted and the loop
                // breaks at once, so the 2-second result step runs after doInBackground has
                // returned.
                if (pingTestFinished && downloadTestFinished && uploadTest.isFinished()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After a stop from the back dialog, nothing is saved and no result
                            // screen opens.
                            if (!isstop) {

                                if (!upanim) {
                                    upanim = true;
                                    uploadTextView.setVisibility(View.INVISIBLE);
                                    finaldownloadText.setText(uploadTextView.getText().toString());
                                    finaldownloadText.setVisibility(View.VISIBLE);
                                    finaldownloadText.setTextColor(Color.GREEN);
                                    finaldownloadText.startAnimation(uploadspeed_animation);

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadTextView.setVisibility(View.VISIBLE);
                                            finaldownloadText.setVisibility(View.GONE);
                                            finaldownloadText.setTextColor(getResources().getColor(android.R.color.background_light));
                                            finaldownloadText.clearAnimation();

                                            try {


                                                String textString = uploadTextView.getText().toString();
                                                String[] result = textString.split("\n");
                                                // As with download, the parsed number sets the
                                                // upload gauge. Any exception in this block skips
                                                // the save and navigation below without a message.
                                                float s = Float.parseFloat(result[0]);

                                                upload_progressBar.setProgress(s);

                                                // Uses a 12-hour clock with an AM/PM marker and the
                                                // default locale. The same string is stored and
                                                // passed on.
                                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                                                String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                                                SpeedDatabaseHandler db = new SpeedDatabaseHandler(SpeedTestActivity.this);

                                                // Saves the one-line strings built during the run.
                                                // Any stage that never produced a reading stores
                                                // null.
                                                db.addInternetSpeed(constr, currentDateandTime, pingstr, downstr, upstr);
                                                Toast.makeText(getApplicationContext(), "Speed test completed", Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(SpeedTestActivity.this, ResultActivity.class);
                                                intent.putExtra("contype", constr);
                                                intent.putExtra("date", currentDateandTime);
                                                intent.putExtra("ping", pingstr);
                                                intent.putExtra("dwn", downstr);
                                                intent.putExtra("up", upstr);
                                                // The unit flag tells ResultActivity whether the
                                                // passed strings are in Mbps or Kbps.
                                                intent.putExtra("speedtype", mbpsboolean);
                                                startActivity(intent);
                                                finish();
                                            } catch (Exception e) {
                                                ;
                                            }


                                        }
                                    }, 2000);
                                }


                            }

                        }
                    });
                    break;
                }
                // pinganim guards the one-time ping result animation. Download is started only
                // from its delayed callback, after at least 2 seconds.
                if (pingTest.isFinished()) {
                    // Every later pass sees the finished ping, so the flag stays set and download
                    // sampling begins once download runs.
                    pingTestFinished = true;
                    if (!pinganim) {
                        pinganim = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Copies the last ping reading into a green overlay and hides the
                                // label during the animation.
                                pingTextView.setVisibility(View.INVISIBLE);
                                String pingText = pingTextView.getText().toString();
                                finaldownloadText.setText(pingText);
                                finaldownloadText.setVisibility(View.VISIBLE);
                                finaldownloadText.setTextColor(Color.GREEN);
                                finaldownloadText.startAnimation(ping_animation);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pingTextView.setVisibility(View.VISIBLE);
                                        finaldownloadText.setVisibility(View.GONE);
                                        try {


                                            Log.e("pingTextView", pingTextView.getText().toString() + "--");
                                            Log.e("finaldownloadText", finaldownloadText.getText().toString() + "--");
                                            Log.e("pingText", pingText + "--");
                                            // Puts back the text captured before the delay, so the
                                            // gauge is set from the final ping reading, such as
                                            // "20\nms" giving 20.
                                            pingTextView.setText(pingText);
                                            String textString = pingTextView.getText().toString();
                                            String[] result = textString.split("\n");
                                            float s = Float.parseFloat(result[0]);
                                            ping_progressBar.setProgress(s);


                                        } catch (Exception e) {
                                            ;
                                        }

                                        finaldownloadText.setTextColor(getResources().getColor(android.R.color.background_light));
                                        finaldownloadText.clearAnimation();

                                        uploading_wait.setVisibility(View.VISIBLE);
                                        // Download starts here, on the UI thread, at most once,
                                        // after the 2-second ping animation.
                                        if (pingTestFinished) {

                                            if (!downloadTestStarted) {
                                                downloadTest.start();
                                                downloadTestStarted = true;
                                            }
                                        }
                                    }
                                }, 2000);
                            }
                        });
                    }
                }

                // The tests' own finished states are copied into the shared flags at the end of
                // each pass, so the checks above act on them in the next pass.
                if (downloadTest.isFinished()) {
                    downloadTestFinished = true;
                }

                if (uploadTest.isFinished()) {
                    uploadTestFinished = true;
                }
                // Sleeps 300 ms per pass while ping runs, otherwise 100 ms, including the idle
                // passes during the two-second animations.
                if (pingTestStarted && !pingTestFinished) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {

                    }
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {

                    }
                }
            }

            return null;
        }

        /**
         * Only records the request. The completion runnable reads it, and the loop keeps running
         * until all tests finish.
         */
        public void stopSpeedTestProgress(boolean isstop) {
            this.isstop = isstop;
        }
    }
}
