/*
 * Shows the signal strength of the current Wi-Fi connection on a tube gauge. onCreate sets the
 * gauge's maximum to 100 with a dBm unit, reads the RSSI once from WifiManager, flips its sign and
 * animates the needle there. If the connection type is not wifi, a toast asks the user to turn
 * Wi-Fi on. The help icon and the back icon each run their action after a short delay, and back
 * returns to MainActivity.
 */
package com.garletro.internetspeedtester;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.anastr.speedviewlib.TubeSpeedometer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class WifiSignalTestActivity extends Activity {


    ImageView backimg,helpimg;
    TubeSpeedometer signalView;
    private AdView jngAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifisignaltest);
        MobileAds.initialize(WifiSignalTestActivity.this, getString(R.string.jng_app));
        jngAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        jngAdView.loadAd(adRequest);

        backimg = findViewById(R.id.backimg) ;
        helpimg = findViewById(R.id.helpimg) ;



        signalView = findViewById(R.id.signalView);
        // Trembling is turned off so the needle rests exactly on the single reading.
        signalView.setWithTremble(false);
        signalView.setMaxSpeed(100);
        signalView.setUnit(" dBm");

        final SharedPreferences sharedPreferences = this.getSharedPreferences("speedpref", Context.MODE_PRIVATE);
        String curlang = sharedPreferences.getString("curlang", "english");

        TextView screentitle = findViewById(R.id.screentitle);
        if(curlang.equalsIgnoreCase("english")){
            Typeface face = SpeedText.getSpeedTypeface(this);
            screentitle.setTypeface(face);
        }
        // The title is looked up by name, for example WifiSignalTest_english. A missing name gives
        // 0, and getString then throws.
        int maintextid = this.getResources().getIdentifier("WifiSignalTest" + "_" + curlang, "string", getPackageName());
        String titleCurLang = this.getResources().getString(maintextid);
        screentitle.setText(titleCurLang );


         try {
           // A null result and a type other than wifi both show the same toast and leave the gauge
           // where it starts.
           String conntype = ConstantUtils.isWifiConnected(this);
            if (conntype != null) {

                if (conntype.equalsIgnoreCase("wifi")) {

                    final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // RSSI is negative, for example -65 dBm, which becomes 65. Because the maximum
                    // is 100, that number is passed as a percent and the needle moves there over
                    // 4000 ms. Stronger signals sit nearer 0, so a lower needle means a stronger
                    // signal.
                    int signalLevel = wifiInfo.getRssi() *-1;
                    signalView.speedPercentTo(signalLevel,4000);
                }else {

                    Toast.makeText(this, "Please turn on your wifi", Toast.LENGTH_SHORT).show();

                }
            }else {
                Toast.makeText(this, "Please turn on your wifi", Toast.LENGTH_SHORT).show();

            }

        }catch(Exception e){Log.e("err",e.getMessage()+"-");}

        helpimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String curlang = sharedPreferences.getString("curlang", "english");
                // Resolved on each click with the current language, for example
                // wifisinghelptitle_english. The dialog is posted 100 ms later.
                final int maintextid = getResources().getIdentifier("wifisinghelptitle" + "_" + curlang, "string", getPackageName());
                final int helpcontentid = getResources().getIdentifier("wifisinghelp" + "_" + curlang, "string", getPackageName());

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(WifiSignalTestActivity.this);
                        builder.setTitle(getResources().getString(maintextid));
                        builder.setMessage(getResources().getString(helpcontentid)).setPositiveButton("got it", null);
                        builder.create().show();
                    }

                }, 100);

            }
        });
        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }

                }, 100);

            }
        });

    }

    /**
     * Replaces the default back behaviour: it opens MainActivity and finishes this screen. The
     * back icon reaches this after a 100 ms delay.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

}
