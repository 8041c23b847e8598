/*
 * Lets the user pick the speed unit and turn the speed monitor notification on or off, storing
 * both in the speedpref preferences. The switch and the two radio buttons are set from the stored
 * values before their listeners are attached, so restoring the screen sends nothing to
 * IndicatorService. After that, turning the switch on starts IndicatorService with an action that
 * names the unit, and turning it off sends the stop action. Changing the unit while the switch is
 * on sends the new unit's action. Leaving the screen always reopens SpeedTestActivity.
 */
package com.garletro.internetspeedtester;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SettingActivity extends Activity {
    ImageView backimg;
    RadioButton mbpsradio,kbpsradio;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Its checked state mirrors the ismonitorstart preference, stored as yes or no.
     */
    Switch SpeedMonitor;
    TextView select_unittext,SpeedMonitorNotificationtext;
    private AdView jngAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        //Initialize the Mobile Ads SDK.
        MobileAds.initialize(this,getString(R.string.jng_app));
        jngAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        jngAdView.loadAd(adRequest);
        backimg = findViewById(R.id.backimg);
        mbpsradio = findViewById(R.id.mbpsradio);
        kbpsradio = findViewById(R.id.kbpsradio);
        SpeedMonitor = findViewById(R.id.SpeedMonitor);
        select_unittext = findViewById(R.id.select_unittext);
        SpeedMonitorNotificationtext = findViewById(R.id.SpeedMonitorNotificationtext);

        // speedpref holds the language code, the monitor flag and the chosen unit under the key
        // sppedval.
        sharedPreferences = getSharedPreferences("speedpref",MODE_PRIVATE);
        editor = sharedPreferences.edit();

        String langcodestring = sharedPreferences.getString("curlang","english");
        TextView screentitletext = findViewById(R.id.screentitle);
        Typeface typeface = SpeedText.getSpeedTypeface(SettingActivity.this);
        // The custom typeface goes on the title and labels only for English; the two radio buttons
        // get it in every language.
        if (langcodestring.equalsIgnoreCase("english")) {
            screentitletext.setTypeface(typeface);
            select_unittext.setTypeface(typeface);
            SpeedMonitorNotificationtext.setTypeface(typeface);
        }
        mbpsradio.setTypeface(typeface);
        kbpsradio.setTypeface(typeface);


        // Each label is looked up by name with the language code appended, e.g. setting_english,
        // so all three names must exist for any stored language code, since an id of 0 makes
        // getString throw.
        int resultId = getResources().getIdentifier("setting_"+langcodestring,"string",getPackageName());
        screentitletext.setText(getResources().getString(resultId));

        int selectunittextid = getResources().getIdentifier("select_unit_"+langcodestring,"string",getPackageName());
        select_unittext.setText(getResources().getString(selectunittextid));

        int statusnotificationtextid = getResources().getIdentifier("SpeedMonitorNotification_"+langcodestring,"string",getPackageName());
        SpeedMonitorNotificationtext.setText(getResources().getString(statusnotificationtextid));

        // Any value other than yes, including a missing key, shows the switch off.
        if (sharedPreferences.getString("ismonitorstart","no").equalsIgnoreCase("yes")){
            SpeedMonitor.setChecked(true);
        }
        else {
            SpeedMonitor.setChecked(false);
        }
        // Attached after the switch was set above, so that initial setChecked neither starts nor
        // stops the service.
        SpeedMonitor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    editor.putString("ismonitorstart","yes");
                    editor.commit();
                    // The unit is read when the switch turns on. The radio listeners below send
                    // it again while the switch is on.
                    String valis = getSharedPreferences("speedpref",
                            MODE_PRIVATE).getString("sppedval", "mbps");
                    Intent serv_intent = new Intent(SettingActivity.this, IndicatorService.class);
                    if (valis.equalsIgnoreCase("mbps")) {
                        // The action string is the only way the unit reaches IndicatorService.
                        serv_intent.setAction(IndicatorService.ACTION_MBPS_SERVICE);
                    } else {
                        serv_intent.setAction(IndicatorService.ACTION_KBPS_SERVICE);
                    }
                    startService(serv_intent);
                    Toast.makeText(SettingActivity.this, "Speed monitor notification start", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The stop request goes through startService with a stop action, the same
                    // channel the start requests use.
                    editor.putString("ismonitorstart","no");
                    editor.commit();
                    Intent stopserv_intent = new Intent(SettingActivity.this, IndicatorService.class);
                    stopserv_intent.setAction(IndicatorService.ACTION_STOP_SERVICE);
                    startService(stopserv_intent);
                    Toast.makeText(SettingActivity.this, "Speed monitor notification stop", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Any stored unit other than mbps selects the Kbps button. These setChecked calls run
        // before the radio listeners exist, so they neither rewrite preferences nor contact the
        // service.
        if (sharedPreferences.getString("sppedval", "mbps").equalsIgnoreCase("mbps")) {
            mbpsradio.setTextColor(getResources().getColor(R.color.colorPrimary));
            mbpsradio.setChecked(true);
            kbpsradio.setChecked(false);

            kbpsradio.setTextColor(getResources().getColor(R.color.language_text_color));
            // Lollipop and newer tint the radio circle; older versions only get a highlight
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                mbpsradio.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
                kbpsradio.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.language_text_color)));
            }
            else
            {
                mbpsradio.setHighlightColor(getResources().getColor(R.color.colorPrimary));
                kbpsradio.setHighlightColor(getResources().getColor(R.color.language_text_color));
            }
        }
        else {
            mbpsradio.setTextColor(getResources().getColor(R.color.language_text_color));
            mbpsradio.setChecked(false);
            kbpsradio.setChecked(true);

            kbpsradio.setTextColor(getResources().getColor(R.color.colorPrimary));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                mbpsradio.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.language_text_color)));
                kbpsradio.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
            }
            else
            {
                mbpsradio.setHighlightColor(getResources().getColor(R.color.language_text_color));
                kbpsradio.setHighlightColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        // Only the newly checked button acts. It clears the other button itself, which fires the
        // other listener with false, and that call does nothing.
        mbpsradio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    kbpsradio.setChecked(false);
                    editor.putString("sppedval","mbps");
                    editor.commit();
                    // A running monitor learns of the unit change only through a fresh start
                    // request carrying the new action.
                    if (SpeedMonitor.isChecked())
                        startService(new Intent(SettingActivity.this, IndicatorService.class).setAction(IndicatorService.ACTION_MBPS_SERVICE));
                    mbpsradio.setTextColor(getResources().getColor(R.color.colorPrimary));
                    kbpsradio.setTextColor(getResources().getColor(R.color.language_text_color));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        mbpsradio.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(SettingActivity.this, R.color.colorPrimary)));
                        kbpsradio.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(SettingActivity.this, R.color.language_text_color)));
                    }
                    else
                    {
                        mbpsradio.setHighlightColor(getResources().getColor(R.color.colorPrimary));
                        kbpsradio.setHighlightColor(getResources().getColor(R.color.language_text_color));
                    }

                }
            }
        });
        kbpsradio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mbpsradio.setChecked(false);
                    editor.putString("sppedval","kbps");
                    editor.commit();
                    if (SpeedMonitor.isChecked())
                        startService(new Intent(SettingActivity.this, IndicatorService.class).setAction(IndicatorService.ACTION_KBPS_SERVICE));
                    mbpsradio.setTextColor(getResources().getColor(R.color.language_text_color));
                    kbpsradio.setTextColor(getResources().getColor(R.color.colorPrimary));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        mbpsradio.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(SettingActivity.this, R.color.language_text_color)));
                        kbpsradio.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(SettingActivity.this, R.color.colorPrimary)));
                    }
                    else
                    {
                        mbpsradio.setHighlightColor(getResources().getColor(R.color.language_text_color));
                        kbpsradio.setHighlightColor(getResources().getColor(R.color.colorPrimary));
                    }

                }
            }
        });

        // The back arrow waits 100 ms and then takes the same path as the system back key.
        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                },100);

            }
        });
    }

    /**
     * Leaving always starts SpeedTestActivity before finishing, whichever screen opened the
     * settings.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SettingActivity.this, SpeedTestActivity.class));
        finish();
    }
}
