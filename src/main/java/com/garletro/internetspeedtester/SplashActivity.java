/*
 * Shows the splash animation for three seconds, then opens MainActivity and shows an interstitial
 * ad if one has loaded by then. On each launch it records today's date in speedpref_date. It also
 * schedules a repeating daily alarm at 09:00 that broadcasts to SpeedTestNotification, which reads
 * that date to decide whether to post its reminder.
 */
package com.garletro.internetspeedtester;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SplashActivity extends Activity {

    ImageView splash_animationimage;
    InterstitialAd jngInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        MobileAds.initialize(this, getString(R.string.jng_app));

        jngInterstitialAd = new InterstitialAd(this);
        jngInterstitialAd.setAdUnitId(getString(R.string.jng_interstitial));
        jngInterstitialAd.loadAd(new AdRequest.Builder().build());
        jngInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed() {
                // Load the next ad when the current ad is closed.
                jngInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        splash_animationimage = findViewById(R.id.splash_animationimage);
        // The ImageView background must be an AnimationDrawable in the layout, or this cast
        // throws.
        AnimationDrawable frameAnimation = (AnimationDrawable) splash_animationimage.getBackground();
        frameAnimation.start();

        SharedPreferences speedprefkey = getSharedPreferences("speedprefkey", MODE_PRIVATE);
        SharedPreferences.Editor speededitor = speedprefkey.edit();

        Calendar currentCal = Calendar.getInstance();
        // The receiver treats any value other than no as a sign the app was opened; the date text
        // itself, such as 05-03-2021, is never compared.
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy");
        String mDate = s.format(currentCal.getTime());

        speededitor.putString("speedpref_date", mDate);
        speededitor.commit();

        // Keeps today's date but moves the time to 09:00:00. When the app is opened after nine,
        // this start time has already passed, so the alarm fires right away and the receiver
        // resets the flag to no.
        currentCal.set(Calendar.HOUR_OF_DAY, 9);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);

        Intent intent = new Intent(SplashActivity.this, SpeedTestNotification.class);
        // The same request code and intent are used on every launch, so setRepeating replaces the
        // previous alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(SplashActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, currentCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                finish();
                //fullscreen ads
                if (jngInterstitialAd.isLoaded()) {
                    jngInterstitialAd.show();
                } else {
                    Log.d("TAG", "The full ads wasn't loaded.");
                }
            }
        }, 3000);
    }
}
