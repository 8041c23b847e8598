/*
 * Shows one finished speed test that arrives through Intent extras, draws the download speed on a
 * gauge view, and lets the user share the result or leave. onCreate fills the text views from the
 * extras and builds the share text. Half a second later it parses the download figure into a gauge
 * step and a bandwidth band sentence. The back arrow and the system back key both go through
 * onBackPressed, which may first show a rate-us dialog whose choices are counted in the ratebwpref
 * preferences. Leaving either reopens SpeedTestActivity or just finishes, depending on whether a
 * backto extra arrived.
 */
package com.garletro.internetspeedtester;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ResultActivity extends Activity {
    TextView contypetext,datetext,pingtext,downspeedtext,uploadspeedtext,strengthtext;
    ImageView backimg,share_result;
    /**
     * Raw strings from the launching Intent; dwnString must start with a number followed by a
     * space for the gauge step and band text to be computed.
     */
    String contypeString,dateString,pingString,dwnString,upString,shareString;
    /**
     * Stays null unless the launcher sends a backto extra; null makes every exit open
     * SpeedTestActivity, otherwise exits simply finish.
     */
    String backtoString=null;
    SignalView protractorView;
    /**
     * True when dwnString is in Mbps, false when it is in Kbps; picks the parsing branch and the
     * wording of the band text.
     */
    boolean mbpsboolean =true;
    SharedPreferences speed_preference;
    SharedPreferences.Editor pref_edt;
    /**
     * Both counters are reloaded from preferences in onBackPressed before being incremented, so
     * these fields only carry values within one back press.
     */
    int rateNowCount=0;
    int noThanksCount=0;
    private AdView jngAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        //Initialize the Mobile Ads SDK.
        MobileAds.initialize(this,getString(R.string.jng_app));
        jngAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        jngAdView.loadAd(adRequest);

        // Rating counters live in their own preference file, apart from the speedpref file that
        // holds the language code.
        speed_preference = getSharedPreferences("ratebwpref",MODE_PRIVATE);
        pref_edt =speed_preference.edit();
        backimg = findViewById(R.id.backimg);
        share_result = findViewById(R.id.share_result);
        contypetext = findViewById(R.id.contypetext);
        datetext = findViewById(R.id.datetext);
        pingtext = findViewById(R.id.pingtext);
        downspeedtext = findViewById(R.id.downspeedtext);
        uploadspeedtext = findViewById(R.id.uploadspeedtext);
        protractorView = findViewById(R.id.protractorView);
        strengthtext = findViewById(R.id.strengthtext);
        SharedPreferences sharedPreferences = getSharedPreferences("speedpref", MODE_PRIVATE);
        // The language code defaults to english and selects both the title font and the title
        // resource.
        String langcodestring = sharedPreferences.getString("curlang", "english");
        TextView screentitletext = findViewById(R.id.screentitle);
        // The custom typeface is applied only for English; other languages keep the layout's font.
        if (langcodestring.equalsIgnoreCase("english")) {
            screentitletext.setTypeface(SpeedText.getSpeedTypeface(ResultActivity.this));
        }
        // Looks up a string resource named result_ plus the language code, e.g. result_english; a
        // resource with that exact name must exist, because an id of 0 makes getString throw.
        int resultId = getResources().getIdentifier("result_" + langcodestring, "string", getPackageName());
        screentitletext.setText(getResources().getString(resultId));

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int deviceWidth = displaymetrics.widthPixels;
        // Width is the full screen width in pixels while height is a fixed 200 dp, e.g. 400 px at
        // density 2.0.
        int deviceHeight = dpToPx(200);  //set height of custom view

        // The gauge gets its size here, before the delayed runnable below sets any progress on it.
        protractorView.initHeightWidth(deviceWidth, deviceHeight);

        Intent intent = getIntent();
        // Everything below, including the delayed gauge update, runs only when extras are present;
        // otherwise the text views keep their layout text and shareString stays null.
        if (intent != null && intent.getExtras() != null) {
            backtoString = intent.getStringExtra("backto");
            contypeString = intent.getStringExtra("contype");
            dateString = intent.getStringExtra("date");
            pingString = intent.getStringExtra("ping");
            dwnString = intent.getStringExtra("dwn");
            upString = intent.getStringExtra("up");
            // A missing speedtype extra is treated as Mbps.
            mbpsboolean = intent.getBooleanExtra("speedtype", true);
            contypetext.setText(contypeString);
            datetext.setText("Date & Time : " + dateString);
            pingtext.setText(pingString);
            downspeedtext.setText(dwnString);
            uploadspeedtext.setText(upString);
            // The share text puts each value on its own line and ends with the store page address
            // built from this package name.
            shareString = "I have tested my internet speed using " + getResources().getString(R.string.app_name) + " application and here is my result " + '\n'
                    + "Connection type : " + contypeString + '\n'
                    + "Date  : " + dateString + '\n'
                    + "Ping  : " + pingString + '\n'
                    + "Download speed  : " + dwnString + '\n'
                    + "Upload speed  : " + upString + '\n'
                    + "Check your internet speed using" + '\n'
                    + "http://play.google.com/store/apps/details?id=" + getPackageName();
            // Posted to the main thread's Handler 500 ms later, so the gauge and band text change
            // half a second after onCreate returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the first space-separated token is parsed, e.g. "12.5 Mbps" gives
                        // 12.5; a non-numeric token or a null dwnString throws and ends in the
                        // catch below.
                        String[] atr = dwnString.split(" ");
                        if (atr != null) {
                            if (mbpsboolean) {
                                // ikbps holds the whole number of Mbps, truncated, and selects the
                                // band sentence.
                                int ikbps = (int)Float.parseFloat(atr[0]);
                                Log.e("ikbps",ikbps+"-");
                                // The gauge step is the speed in tens of Mbps, rounded, plus one:
                                // 12.5 gives 1.25, which rounds to 1, so step 2; 0.4 gives step 1.
                                float tf = Float.parseFloat(atr[0]) / 10;
                                Log.e("tf",tf+"-");
                                int intmb = Math.round(tf)+1;
                                Log.e("intmb",intmb+"-");
                                protractorView.setProgress(intmb);
                                // Bands test the truncated value, so 10.9 Mbps becomes 10 and is
                                // reported as 1 to 10 rather than 11 to 20.
                                if (ikbps < 1){
                                    strengthtext.setText("Your internet bandwidth strength is less than 1 Mbps");
                                }
                                else if (ikbps>=1 && ikbps<=10) {
                                    strengthtext.setText("Your internet bandwidth strength is between 1 to 10 Mbps");
                                }
                                else if (ikbps>10 && ikbps<=20) {
                                    strengthtext.setText("Your internet bandwidth strength is between 11 to 20 Mbps");
                                }
                                else if (ikbps>20 && ikbps<=30) {
                                    strengthtext.setText("Your internet bandwidth strength is between 21 to 30 Mbps");
                                }
                                else if (ikbps>30 && ikbps<=40) {
                                    strengthtext.setText("Your internet bandwidth strength is between 31 to 40 Mbps");
                                }
                                else if (ikbps>40 && ikbps<=50) {
                                    strengthtext.setText("Your internet bandwidth strength is between 41 to 50 Mbps");
                                }
                                else if (ikbps>50 && ikbps<=60) {
                                    strengthtext.setText("Your internet bandwidth strength is between 51 to 60 Mbps");
                                }
                                else if (ikbps>60 && ikbps<=70) {
                                    strengthtext.setText("Your internet bandwidth strength is between 61 to 70 Mbps");
                                }
                                else if (ikbps>70 && ikbps<=80) {
                                    strengthtext.setText("Your internet bandwidth strength is between 71 to 80 Mbps");
                                }
                                else if (ikbps>80 && ikbps<=90) {
                                    strengthtext.setText("Your internet bandwidth strength is between 81 to 90 Mbps");
                                }
                                else if (ikbps>90 && ikbps<=100) {
                                    strengthtext.setText("Your internet bandwidth strength is between 91 to 100 Mbps");
                                }
                                else {
                                    // Reached for 101 Mbps or more after truncation.
                                    strengthtext.setText("Your internet bandwidth strength is more than 100 Mbps");
                                }
                            } else {
                                // The Kbps value is first divided by 1024, so the same ten-wide
                                // bands and gauge steps apply as in Mbps; e.g. 5120 Kbps gives
                                // ikbps 5.
                                int ikbps = (int) (Float.parseFloat(atr[0])/1024);
                                Log.e("ikbps",ikbps+"-");
                                float tf = Float.parseFloat(atr[0]) / 1024 / 10;
                                Log.e("tf",tf+"-");
                                // 5120 / 1024 / 10 is 0.5, which Math.round rounds up to 1, giving
                                // gauge step 2.
                                int intmb = Math.round(tf)+1;
                                Log.e("intmb",intmb+"-");
                                protractorView.setProgress(intmb);
                                // Band limits are printed as multiples of 1024, e.g. the 11 to 20
                                // band reads 11264 to 20480 Kbps.
                                int kilobyte=1024;
                                if (ikbps < 1){
                                    strengthtext.setText("Your internet bandwidth strength is less than "+kilobyte+" Kbps");
                                }
                                else if (ikbps>=1 && ikbps<=10) {
                                    strengthtext.setText("Your internet bandwidth strength is between " +((kilobyte*1)) + " to " +((10*kilobyte))+" Kbps");
                                }
                                else if (ikbps>10 && ikbps<=20) {
                                    strengthtext.setText("Your internet bandwidth strength is between " +((11*kilobyte)) + " to " +((20*kilobyte))+" Kbps");
                                }
                                else if (ikbps>20 && ikbps<=30) {
                                    strengthtext.setText("Your internet bandwidth strength is between " +((21*kilobyte)) + " to " +((30*kilobyte))+" Kbps");
                                }
                                else if (ikbps>30 && ikbps<=40) {
                                    strengthtext.setText("Your internet bandwidth strength is between " +((31*kilobyte)) + " to " +((40*kilobyte))+" Kbps");
                                }
                                else if (ikbps>40 && ikbps<=50) {
                                    strengthtext.setText("Your internet bandwidth strength is between " +((41*kilobyte)) + " to " +((50*kilobyte))+" Kbps");
                                }
                                else if (ikbps>50 && ikbps<=60) {
                                    strengthtext.setText("Your internet bandwidth strength is between " +((51*kilobyte)) + " to " +((60*kilobyte))+" Kbps");
                                }
                                else if (ikbps>60 && ikbps<=70) {
                                    strengthtext.setText("Your internet bandwidth strength is between " +((61*kilobyte)) + " to " +((70*kilobyte))+" Kbps");
                                }
                                else if (ikbps>70 && ikbps<=80) {
                                    strengthtext.setText("Your internet bandwidth strength is between " +((71*kilobyte)) + " to " +((80*kilobyte))+" Kbps");
                                }
                                else if (ikbps>80 && ikbps<=90) {
                                    strengthtext.setText("Your internet bandwidth strength is between " +((81*kilobyte)) + " to " +((90*kilobyte))+" Kbps");
                                }
                                else if (ikbps>90 && ikbps<=100) {
                                    strengthtext.setText("Your internet bandwidth strength is between " +((91*kilobyte)) + " to " +((100*kilobyte))+" Kbps");
                                }
                                else {
                                    strengthtext.setText("Your internet bandwidth strength is more than " +((100*kilobyte)) +" Kbps");
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure here is only logged, so the gauge and the strength text keep
                        // whatever they showed before.
                        Log.e("result_err",e.getMessage()+"-");
                    }
                }
            }, 500);
        }

        // Sharing waits 100 ms, then offers the prepared text through a chooser to apps that
        // accept plain text.
        share_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                        startActivity(Intent.createChooser(shareIntent, "Share speed test using"));
                    }
                },100);

            }
        });

        // The back arrow calls onBackPressed after 100 ms, so it follows the same rate-dialog and
        // exit rules as the system back key.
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
     * Converts dp to whole pixels with the system display density, dropping the fraction; e.g. 200
     * dp at density 2.625 gives 525.
     */
    int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Decides between a rate-us dialog and leaving at once. Only the stored no-thanks count gates
     * the dialog: once it reaches 1 the dialog never shows again. Later stores nothing and Rate
     * now raises only speed_rate, so after either of them the dialog reappears on the next exit.
     */
    @Override
    public void onBackPressed() {
        rateNowCount = speed_preference.getInt("speed_rate",0);
        noThanksCount =speed_preference.getInt("speed_nothks",0);
        if (noThanksCount<1) {
            // The dialog is built anew on each back press; each of its three buttons dismisses it
            // and then leaves the screen.
            final Dialog rate_us_dialogobj = new Dialog(this);
            rate_us_dialogobj.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rate_us_dialogobj.setContentView(R.layout.rate_us_dialog);

            final TextView nothankstext = rate_us_dialogobj.findViewById(R.id.nothankstext);
            final TextView latertext = rate_us_dialogobj.findViewById(R.id.latertext);
            final TextView ratenowtext = rate_us_dialogobj.findViewById(R.id.ratenowtext);

            nothankstext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button changes colour as press feedback and resets it inside the
                    // delayed runnable, just before leaving.
                    nothankstext.setTextColor(Color.BLACK);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rate_us_dialogobj.dismiss();

                            // Counting the refusal and committing it synchronously keeps the
                            // dialog from appearing on any later exit.
                            noThanksCount += 1;
                            pref_edt.putInt("speed_nothks", noThanksCount);
                            pref_edt.commit();

                            nothankstext.setTextColor(Color.parseColor("#C6C6C6"));
                            // Same exit rule as everywhere in this class: without a backto extra
                            // the speed test screen is started before finishing; with one,
                            // finishing returns to the caller.
                            if (backtoString == null) {
                                Intent intent = new Intent(ResultActivity.this,SpeedTestActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                finish();
                            }


                        }
                    }, 100);
                }
            });
            ratenowtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratenowtext.setBackgroundColor(Color.parseColor("#C6C6C6"));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rate_us_dialogobj.dismiss();

                            // speed_rate is stored here, but the check at the top of onBackPressed
                            // does not consult it.
                            rateNowCount += 1;
                            pref_edt.putInt("speed_rate", rateNowCount);
                            pref_edt.commit();

                            ratenowtext.setBackgroundResource(R.drawable.ratenow_gradient);

                            if (backtoString == null) {
                                Intent intent = new Intent(ResultActivity.this,SpeedTestActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                finish();
                            }

                            // finish() does not end this method, so the store page still opens
                            // after the screen is closed or replaced.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

                        }
                    }, 100);


                }
            });
            latertext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    latertext.setTextColor(Color.BLACK);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Later records nothing, so the dialog is offered again on the next
                            // exit.
                            latertext.setTextColor(Color.parseColor("#C6C6C6"));
                            rate_us_dialogobj.dismiss();
                            if (backtoString == null) {
                                Intent intent = new Intent(ResultActivity.this,SpeedTestActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                finish();
                            }
                        }
                    }, 100);

                }
            });

            rate_us_dialogobj.show();
        } else {
            // Once no-thanks has been chosen, the screen exits under the same backto rule without
            // any dialog.
            if (backtoString == null) {
                startActivity(new Intent(ResultActivity.this,SpeedTestActivity.class));
                finish();
            } else {
                finish();
            }

        }
    }
}
