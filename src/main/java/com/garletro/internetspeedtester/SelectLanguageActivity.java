/*
 * Shows a list of 21 languages, each a row with a radio button and a label, and keeps the user's
 * choice as a lower-case key under "curlang" in the "speedpref" preferences. onCreate reads the
 * stored key, defaulting to "english". It sets the screen title from the string resource named
 * "Language_" plus that key, then checks and tints the matching row. A tap on a row waits 100 ms,
 * checks that button and commits its key. changebuttonstate then unchecks the other buttons and
 * recolours every row, and updateScreenTitle reloads the title from the committed key and shows a
 * toast. Leaving the screen opens SpeedTestActivity, finishes this one and shows an interstitial
 * ad when one has finished loading.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

/**
 * All view fields are filled once in onCreate, after setContentView; every click handler and
 * helper below assumes those lookups have already run.
 */
public class SelectLanguageActivity extends Activity {
ImageView backimg;
/**
 * One radio button per language, 21 in all; each one sits in buttonidlist at the same index as its
 * label in textidlist.
 */
RadioButton radioEnglish,radioHindi,radioSpanish,radioRussian,radioFrench,radioGerman,radioChinese,radioItalian,radioJapanese,radioTamil,
        radioUrdu,radioBengali,radioTelugu,radioGujarati,radioPunjabi,radioMalayalam,radioKannada,radioMarathi,radioNepali,radioPortuguese,radioIndonesia;
/**
 * Clickable rows that hold each button and its label; onCreate attaches the selection handlers to
 * these rows, not to the buttons. Each row field is looked up by a layout id spelled exactly as
 * the field is.
 */
LinearLayout radioEnglishLinear,radioHindiLinear,radioSpanishLinear,radioRussianLinear,radioFrenchLinear,radioGermanLinear,radioChineseLinear
        ,radioItalianLinear,radioJapaneseLinear,radioTamilLinear,radioUrduLinear,radioBengaliLinear,radioTelugulLinear,radioGujaratiLinear
        ,radioPunjabiLinear,radioMalayalamlLinear,radioKannadaLinear,radioMarathilLinear,radioNepaliLinear,radioPortugueseLinear,radioIndonesiaLinear;
/**
 * Opened once in onCreate; the single editor below is shared by all 21 row handlers, and each
 * handler puts "curlang" and commits.
 */
SharedPreferences sharedPreferences;
SharedPreferences.Editor editor;
/**
 * Labels shown beside the buttons; changeRadiostate gives each label the same colour as the button
 * at its index.
 */
TextView TextradioEnglish,TextradioHindi,TextradioSpanish,TextradioRussian,TextradioFrench,TextradioGerman,TextradioChinese,TextradioItalian,TextradioJapanese,TextradioTamil,
        TextradioUrdu,TextradioBengali,TextradioTelugu,TextradioGujarati,TextradioPunjabi,TextradioMalayalam,TextradioKannada,TextradioMarathi,TextradioNepali,TextradioPortuguese,TextradioIndonesia;
/**
 * Filled in onCreate in a fixed order from English (index 0) to Indonesia (index 20);
 * changebuttonstate and changeRadiostate walk it by index and read textidlist at that same index.
 */
ArrayList<RadioButton> buttonidlist=new ArrayList<>();
/**
 * Must hold the labels in exactly the same order as buttonidlist, since the pairing between a
 * button and its label is only by position.
 */
ArrayList<TextView> textidlist=new ArrayList<>();
TextView title;
/**
 * Lower-case language key read from preferences; it selects the branch in onCreate and forms the
 * suffix of the Language_ resource name.
 */
String curlanguage;
    private AdView jngAdView;
    /**
     * Loaded in onCreate and loaded again each time it is closed; onBackPressed shows it only when
     * isLoaded reports true.
     */
    InterstitialAd jngInterstitialAd;

/**
 * Builds the whole screen in one pass: ads, view lookups, the two index-paired lists, the initial
 * title and row state, then the click handlers. The lists must be filled before the first
 * changeRadiostate call, which reads them.
 */
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the layout must come before every findViewById below, or those lookups would
        // return null.
        setContentView(R.layout.activity_select_language);

        // Initializes the Mobile Ads SDK with the app id from resources before the first
        // interstitial request is made.
        MobileAds.initialize(this,getString(R.string.jng_app));
        jngInterstitialAd = new InterstitialAd(this);
        jngInterstitialAd.setAdUnitId(getString(R.string.jng_interstitial));
        AdRequest jngRequest = new AdRequest.Builder().build();
        // The first load starts while the user is still choosing, so an ad can be ready by the
        // time onBackPressed checks isLoaded.
        jngInterstitialAd.loadAd(jngRequest);

        // Only the close event is handled; it starts a fresh load so isLoaded can turn true again
        // for a later show.
        jngInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Preload the next interstitial once the current one is dismissed.
                jngInterstitialAd.loadAd(new AdRequest.Builder().build());


            }
        });

        MobileAds.initialize(this,getString(R.string.jng_app));
        // Banner view from the layout; it is loaded with its own request, separate from the
        // interstitial's.
        jngAdView = findViewById(R.id.adView);
        AdRequest jngRequest2 = new AdRequest.Builder().build();
        jngAdView.loadAd(jngRequest2);

        backimg=findViewById(R.id.backimg);
      
          // The file name "speedpref" and key "curlang" are the only
          // places the chosen language is kept by this screen.
          sharedPreferences= getSharedPreferences("speedpref", MODE_PRIVATE);
          // One editor is taken and kept; a putString on it takes effect in the preferences only
          // after the commit that each handler issues next.
          editor = sharedPreferences.edit();


        // The button, label and row lookups that follow each use ids named after the same
        // language, which keeps the three groups aligned.
        radioEnglish=findViewById(R.id.radioEnglish);
        radioHindi=findViewById(R.id.radioHindi);
        radioSpanish=findViewById(R.id.radioSpanish);
        radioRussian=findViewById(R.id.radioRussian);
        radioFrench=findViewById(R.id.radioFrench);
        radioGerman=findViewById(R.id.radioGerman);
        radioChinese = findViewById(R.id.radioChinese);
        radioItalian = findViewById(R.id.radioItalian);
        radioJapanese=findViewById(R.id.radioJapanese);
        radioTamil = findViewById(R.id.radioTamil);
        radioUrdu = findViewById(R.id.radioUrdu);
        radioBengali = findViewById(R.id.radioBengali);
        radioTelugu = findViewById(R.id.radioTelugu);
        radioGujarati = findViewById(R.id.radioGujarati);
        radioPunjabi = findViewById(R.id.radioPunjabi);
        radioMalayalam = findViewById(R.id.radioMalayalam);
        radioKannada = findViewById(R.id.radioKannada);
        radioMarathi = findViewById(R.id.radioMarathi);
        radioNepali = findViewById(R.id.radioNepali);
        radioIndonesia = findViewById(R.id.radioIndonesia);
        radioPortuguese = findViewById(R.id.radioPortuguese);

        TextradioEnglish=findViewById(R.id.TextradioEnglish);
        TextradioHindi=findViewById(R.id.TextradioHindi);
        TextradioSpanish=findViewById(R.id.TextradioSpanish);
        TextradioRussian=findViewById(R.id.TextradioRussian);
        TextradioFrench=findViewById(R.id.TextradioFrench);
        TextradioGerman=findViewById(R.id.TextradioGerman);
        TextradioChinese = findViewById(R.id.TextradioChinese);
        TextradioItalian = findViewById(R.id.TextradioItalian);
        TextradioJapanese=findViewById(R.id.TextradioJapanese);
        TextradioTamil = findViewById(R.id.TextradioTamil);
        TextradioUrdu = findViewById(R.id.TextradioUrdu);
        TextradioBengali = findViewById(R.id.TextradioBengali);
        TextradioTelugu = findViewById(R.id.TextradioTelugu);
        TextradioGujarati = findViewById(R.id.TextradioGujarati);
        TextradioPunjabi = findViewById(R.id.TextradioPunjabi);
        TextradioMalayalam = findViewById(R.id.TextradioMalayalam);
        TextradioKannada = findViewById(R.id.TextradioKannada);
        TextradioMarathi = findViewById(R.id.TextradioMarathi);
        TextradioNepali = findViewById(R.id.TextradioNepali);
        TextradioIndonesia = findViewById(R.id.TextradioIndonesia);
        TextradioPortuguese = findViewById(R.id.TextradioPortuguese);


        radioEnglishLinear=findViewById(R.id.radioEnglishLinear);
        radioHindiLinear=findViewById(R.id.radioHindiLinear);
        radioSpanishLinear=findViewById(R.id.radioSpanishLinear);
        radioRussianLinear=findViewById(R.id.radioRussianLinear);
        radioFrenchLinear=findViewById(R.id.radioFrenchLinear);
        radioGermanLinear=findViewById(R.id.radioGermanLinear);
        radioChineseLinear=findViewById(R.id.radioChineseLinear);
        radioItalianLinear=findViewById(R.id.radioItalianLinear);
        radioJapaneseLinear=findViewById(R.id.radioJapaneseLinear);
        radioTamilLinear=findViewById(R.id.radioTamilLinear);
        radioUrduLinear=findViewById(R.id.radioUrduLinear);
        radioBengaliLinear=findViewById(R.id.radioBengaliLinear);
        radioTelugulLinear=findViewById(R.id.radioTelugulLinear);
        radioGujaratiLinear=findViewById(R.id.radioGujaratiLinear);
        radioPunjabiLinear=findViewById(R.id.radioPunjabiLinear);
        radioMalayalamlLinear=findViewById(R.id.radioMalayalamlLinear);
        radioKannadaLinear=findViewById(R.id.radioKannadaLinear);
        radioMarathilLinear=findViewById(R.id.radioMarathilLinear);
        radioNepaliLinear=findViewById(R.id.radioNepaliLinear);
        radioPortugueseLinear=findViewById(R.id.radioPortugueseLinear);
        radioIndonesiaLinear=findViewById(R.id.radioIndonesiaLinear);


        // Its text always comes from a Language_ string resource, never from the display name used
        // in the toast.
        title=findViewById(R.id.screentitle);

        // This order fixes each language's index: English 0, Hindi 1, Spanish 2, Russian 3, French
        // 4, German 5, Chinese 6, Italian 7, Japanese 8, Tamil 9, Urdu 10, Bengali 11, Telugu 12,
        // Gujarati 13, Punjabi 14, Malayalam 15, Kannada 16, Marathi 17, Nepali 18, Portuguese 19,
        // Indonesia 20.
        buttonidlist.add(radioEnglish);buttonidlist.add(radioHindi);buttonidlist.add(radioSpanish);buttonidlist.add(radioRussian);buttonidlist.add(radioFrench);buttonidlist.add(radioGerman);
        buttonidlist.add(radioChinese);buttonidlist.add(radioItalian);buttonidlist.add(radioJapanese);buttonidlist.add(radioTamil);buttonidlist.add(radioUrdu);buttonidlist.add(radioBengali);
        buttonidlist.add(radioTelugu);buttonidlist.add(radioGujarati);buttonidlist.add(radioPunjabi);buttonidlist.add(radioMalayalam);buttonidlist.add(radioKannada);buttonidlist.add(radioMarathi);
        buttonidlist.add(radioNepali);buttonidlist.add(radioPortuguese);buttonidlist.add(radioIndonesia);

        // Mirrors buttonidlist entry for entry; for example index 19 pairs TextradioPortuguese
        // with radioPortuguese, so both turn colorPrimary together.
        textidlist.add(TextradioEnglish);textidlist.add(TextradioHindi);textidlist.add(TextradioSpanish);textidlist.add(TextradioRussian);textidlist.add(TextradioFrench);textidlist.add(TextradioGerman);
        textidlist.add(TextradioChinese);textidlist.add(TextradioItalian);textidlist.add(TextradioJapanese);textidlist.add(TextradioTamil);textidlist.add(TextradioUrdu);textidlist.add(TextradioBengali);
        textidlist.add(TextradioTelugu);textidlist.add(TextradioGujarati);textidlist.add(TextradioPunjabi);textidlist.add(TextradioMalayalam);textidlist.add(TextradioKannada);textidlist.add(TextradioMarathi);
        textidlist.add(TextradioNepali);textidlist.add(TextradioPortuguese);textidlist.add(TextradioIndonesia);

        // Falls back to "english" when nothing has been stored yet, as on the first visit.
        curlanguage=sharedPreferences.getString("curlang","english");
        // The key is joined into a resource name, so "tamil" gives Language_tamil. getIdentifier
        // returns 0 when no such string exists, and getString(0) then throws, so every key a
        // handler can write needs a matching string resource.
        int id = getResources().getIdentifier("Language_"+curlanguage, "string", getPackageName());
        title.setText(getResources().getString(id));

        // For a known key exactly one of these 21 branches runs. The match ignores case, while the
        // resource lookup above uses the key as stored. A key that matches no branch leaves every
        // button in its layout state and no row gets tinted.
        if(curlanguage.equalsIgnoreCase("english")){
            // Only this branch applies the typeface returned by SpeedText to the title; for any
            // other key the title keeps the typeface from the layout.
            Typeface tf = SpeedText.getSpeedTypeface(SelectLanguageActivity.this);
            title.setTypeface(tf);
            // Colouring and checking are independent steps, so calling changeRadiostate before the
            // setChecked calls does not change the result.
            changeRadiostate(R.id.radioEnglish);
            radioEnglish.setChecked(true);
            radioHindi.setChecked(false);radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);radioChinese.setChecked(false);
            radioItalian.setChecked(false);radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false); radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false); radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
         else if(curlanguage.equalsIgnoreCase("hindi")){
             // Hindi is index 1, so here index 1 gets colorPrimary and the other 20 rows get
             // language_text_color.
             changeRadiostate(R.id.radioHindi);
            radioEnglish.setChecked(false);
            radioHindi.setChecked(true);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);radioChinese.setChecked(false);
            radioItalian.setChecked(false);radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false); radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false); radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("spanish")){
            // Same pattern as above: the one matching button is checked and the other 20 are set
            // unchecked explicitly, whatever state the layout gave them.
            changeRadiostate(R.id.radioSpanish);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(true);
            radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);radioChinese.setChecked(false);
            radioItalian.setChecked(false);radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false); radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false); radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("russian")){
            changeRadiostate(R.id.radioRussian);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);
            radioRussian.setChecked(true);
            radioFrench.setChecked(false);radioGerman.setChecked(false);radioChinese.setChecked(false);
            radioItalian.setChecked(false);radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false); radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false); radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("french")){
            changeRadiostate(R.id.radioFrench);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(true);
            radioGerman.setChecked(false);radioChinese.setChecked(false);
            radioItalian.setChecked(false);radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false); radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false); radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("german")){
            changeRadiostate(R.id.radioGerman);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);
            radioGerman.setChecked(true);
            radioChinese.setChecked(false);
            radioItalian.setChecked(false);radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false); radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false); radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("chinese")){
            // Chinese is index 6 in both lists, which is the position changeRadiostate tints for
            // R.id.radioChinese.
            changeRadiostate(R.id.radioChinese);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(true);
            radioItalian.setChecked(false);radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false); radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false); radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("italian")){
            changeRadiostate(R.id.radioItalian);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(false);
            radioItalian.setChecked(true);
            radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false); radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false); radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("japanese")){
            changeRadiostate(R.id.radioJapanese);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(false);radioItalian.setChecked(false);
            radioJapanese.setChecked(true);
            radioTamil.setChecked(false);radioUrdu.setChecked(false);radioBengali.setChecked(false);
             radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false); radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("tamil")){
            // Tamil is index 9; with the key "tamil" the title shown above comes from
            // Language_tamil.
            changeRadiostate(R.id.radioTamil);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(false);radioItalian.setChecked(false);
            radioJapanese.setChecked(false);
            radioTamil.setChecked(true);
            radioUrdu.setChecked(false);radioBengali.setChecked(false);
            radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false); radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("urdu")){
            changeRadiostate(R.id.radioUrdu);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(false);radioItalian.setChecked(false);
            radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(true);
            radioBengali.setChecked(false);
            radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false); radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("bengali")){
            changeRadiostate(R.id.radioBengali);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(false);radioItalian.setChecked(false);
            radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);
            radioBengali.setChecked(true);
            radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false); radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("telugu")){
            changeRadiostate(R.id.radioTelugu);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(false);radioItalian.setChecked(false);
            radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false);
            radioTelugu.setChecked(true);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false); radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("gujarati")){
            // Gujarati is index 13; like every branch except English, it leaves the title typeface
            // unchanged.
            changeRadiostate(R.id.radioGujarati);


            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(false);radioItalian.setChecked(false);
            radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false);
            radioTelugu.setChecked(false);
            radioGujarati.setChecked(true);
            radioPunjabi.setChecked(false); radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("punjabi")){
            changeRadiostate(R.id.radioPunjabi);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(false);radioItalian.setChecked(false);
            radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false);
            radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);
            radioPunjabi.setChecked(true);
            radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("malayalam")){
            changeRadiostate(R.id.radioMalayalam);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(false);radioItalian.setChecked(false);
            radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false);
            radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false);
            radioMalayalam.setChecked(true);
            radioKannada.setChecked(false);radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("kannada")){
            changeRadiostate(R.id.radioKannada);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(false);radioItalian.setChecked(false);
            radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false);
            radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false);
            radioMalayalam.setChecked(false);
            radioKannada.setChecked(true);
            radioMarathi.setChecked(false);radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("marathi")){
            changeRadiostate(R.id.radioMarathi);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(false);radioItalian.setChecked(false);
            radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false);
            radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false);
            radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);
            radioMarathi.setChecked(true);
            radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("nepali")){
            // Nepali is index 18, the last row before Portuguese and Indonesia, which follow in
            // that order in both lists.
            changeRadiostate(R.id.radioNepali);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(false);radioItalian.setChecked(false);
            radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false);
            radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false);
            radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);
            radioMarathi.setChecked(false);
            radioNepali.setChecked(true);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("portuguese")){
            changeRadiostate(R.id.radioPortuguese);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(false);radioItalian.setChecked(false);
            radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false);
            radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false);
            radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);
            radioMarathi.setChecked(false);
            radioNepali.setChecked(false);
            radioPortuguese.setChecked(true);radioIndonesia.setChecked(false);
        }
        else if(curlanguage.equalsIgnoreCase("indonesia")){
            changeRadiostate(R.id.radioIndonesia);
            radioEnglish.setChecked(false);radioHindi.setChecked(false);
            radioSpanish.setChecked(false);radioRussian.setChecked(false);
            radioFrench.setChecked(false);radioGerman.setChecked(false);
            radioChinese.setChecked(false);radioItalian.setChecked(false);
            radioJapanese.setChecked(false);radioTamil.setChecked(false);
            radioUrdu.setChecked(false);radioBengali.setChecked(false);
            radioTelugu.setChecked(false);
            radioGujarati.setChecked(false);radioPunjabi.setChecked(false);
            radioMalayalam.setChecked(false);
            radioKannada.setChecked(false);
            radioMarathi.setChecked(false);
            radioNepali.setChecked(false);
            radioPortuguese.setChecked(false);radioIndonesia.setChecked(true);
        }

        // Every row handler defers its work by 100 ms on a Handler created on the main thread. It
        // then checks the button, commits the key, unchecks and recolours the rows, and refreshes
        // the title, in that order. The commit must come before updateScreenTitle, which reads the
        // key back from the preferences.
        radioEnglishLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioEnglish.setChecked(true);
                        // The stored value is the lower-case language name; it must match a branch
                        // in onCreate and a Language_ string resource.
                        editor.putString("curlang","english");
                        // commit writes synchronously, so the new key is already in the
                        // preferences when updateScreenTitle reads it two lines later.
                        editor.commit();
                        // The tapped button was checked just above and is skipped by
                        // changebuttonstate, so exactly one button stays checked afterwards.
                        changebuttonstate(R.id.radioEnglish);
                        // This argument feeds only the toast text; the title itself is rebuilt
                        // from the stored key.
                        updateScreenTitle("English");
                    }
                }
                        , 100);
            }
        });

        radioHindiLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected runs the same steps again: the same key
                // is committed, the colours are reapplied and the toast shows once more.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioHindi.setChecked(true);
                         editor.putString("curlang","hindi");
                        editor.commit();
                        changebuttonstate(R.id.radioHindi);
                        updateScreenTitle("Hindi");
                    }
                }
                        , 100);

            }
        });
        radioSpanishLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two taps on different rows within 100 ms queue two runnables that run in tap
                // order, so the later tap's key is the one left stored and shown.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioSpanish.setChecked(true);
                        editor.putString("curlang","spanish");
                        editor.commit();
                        changebuttonstate(R.id.radioSpanish);
                        updateScreenTitle("Spanish");
                    }
                }
                        , 100);
            }
        });
        radioRussianLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioRussian.setChecked(true);
                        editor.putString("curlang","russian");
                        editor.commit();
                        changebuttonstate(R.id.radioRussian);
                        updateScreenTitle("Russian");
                    }
                }
                        , 100);
            }
        });
        radioFrenchLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioFrench.setChecked(true);
                        editor.putString("curlang","french");
                        editor.commit();
                        changebuttonstate(R.id.radioFrench);
                        updateScreenTitle("French");
                    }
                }
                        , 100);
            }
        });
        radioGermanLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioGerman.setChecked(true);
                        editor.putString("curlang","german");
                        editor.commit();
                        changebuttonstate(R.id.radioGerman);
                        updateScreenTitle("German");
                    }
                }
                        , 100);
            }
        });
        radioChineseLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioChinese.setChecked(true);
                        editor.putString("curlang","chinese");
                        editor.commit();
                        changebuttonstate(R.id.radioChinese);
                        updateScreenTitle("Chinese");
                    }
                }
                        , 100);

            }
        });
        radioItalianLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioItalian.setChecked(true);
                        editor.putString("curlang","italian");
                        editor.commit();
                        changebuttonstate(R.id.radioItalian);
                        updateScreenTitle("Italian");
                    }
                }
                        , 100);

            }
        });
        radioJapaneseLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioJapanese.setChecked(true);
                        editor.putString("curlang","japanese");
                        editor.commit();
                        changebuttonstate(R.id.radioJapanese);
                        updateScreenTitle("Japanese");
                    }
                }
                        , 100);

            }
        });
        radioTamilLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioTamil.setChecked(true);
                        editor.putString("curlang","tamil");
                        editor.commit();
                        changebuttonstate(R.id.radioTamil);
                        updateScreenTitle("Tamil");
                    }
                }
                        , 100);

            }
        });
        radioUrduLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioUrdu.setChecked(true);
                        editor.putString("curlang","urdu");
                        editor.commit();
                        changebuttonstate(R.id.radioUrdu);
                        updateScreenTitle("Urdu");
                    }
                }
                        , 100);

            }
        });
        radioBengaliLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioBengali.setChecked(true);
                        editor.putString("curlang","bengali");
                        editor.commit();
                        changebuttonstate(R.id.radioBengali);
                        updateScreenTitle("Bengali");
                    }
                }
                        , 100);

            }
        });
        // This row checks radioTelugu and stores "telugu", so changeRadiostate tints index 12 and
        // the title comes from Language_telugu.
        radioTelugulLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioTelugu.setChecked(true);
                        editor.putString("curlang","telugu");
                        editor.commit();
                        changebuttonstate(R.id.radioTelugu);
                        updateScreenTitle("Telugu");
                    }
                }
                        , 100);

            }
        });
        radioGujaratiLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioGujarati.setChecked(true);
                        editor.putString("curlang","gujarati");
                        editor.commit();
                        changebuttonstate(R.id.radioGujarati);
                        updateScreenTitle("Gujarati");
                    }
                }
                        , 100);

            }
        });
        radioPunjabiLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioPunjabi.setChecked(true);
                        editor.putString("curlang","punjabi");
                        editor.commit();
                        changebuttonstate(R.id.radioPunjabi);
                        updateScreenTitle("Punjabi");
                    }
                }
                        , 100);

            }
        });
        // The key "malayalam" maps to index 15; the toast says "Malayalam language is selected".
        radioMalayalamlLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioMalayalam.setChecked(true);
                        editor.putString("curlang", "malayalam");
                        editor.commit();
                        changebuttonstate(R.id.radioMalayalam);
                        updateScreenTitle("Malayalam");
                    }
                }
                        , 100);

            }
        });
        radioKannadaLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioKannada.setChecked(true);
                        editor.putString("curlang", "kannada");
                        editor.commit();
                        changebuttonstate(R.id.radioKannada);
                        updateScreenTitle("Kannada");
                    }
                }
                        , 100);

            }
        });
        radioMarathilLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioMarathi.setChecked(true);
                        editor.putString("curlang", "marathi");
                        editor.commit();
                        changebuttonstate(R.id.radioMarathi);
                        updateScreenTitle("Marathi");
                    }
                }
                        , 100);

            }
        });
        radioNepaliLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioNepali.setChecked(true);
                        editor.putString("curlang", "nepali");
                        editor.commit();
                        changebuttonstate(R.id.radioNepali);
                        updateScreenTitle("Nepali");
                    }
                }
                        , 100);

            }
        });
        // Portuguese is index 19 in both lists, just before Indonesia, which is the order
        // changeRadiostate relies on.
        radioPortugueseLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioPortuguese.setChecked(true);
                        editor.putString("curlang", "portuguese");
                        editor.commit();
                        changebuttonstate(R.id.radioPortuguese);
                        updateScreenTitle("Portuguese");
                    }
                }
                        , 100);

            }
        });
        radioIndonesiaLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        radioIndonesia.setChecked(true);
                        // With this key the next visit matches the last branch in onCreate, and
                        // the title resource looked up is Language_indonesia.
                        editor.putString("curlang", "indonesia");
                        editor.commit();
                        changebuttonstate(R.id.radioIndonesia);
                        updateScreenTitle("Indonesia");
                    }
                }
                        , 100);

            }
        });

        // The back arrow goes through the same onBackPressed path as the system back key, after
        // the same 100 ms delay the rows use.
        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        onBackPressed();

                    }
                }
                        , 100);

            }
        });
    }

    /**
     * Reads the key back from the preferences instead of taking it as an argument, so the title
     * always reflects what was committed, and it refreshes curlanguage too. For example, after the
     * Bengali row the key "bengali" selects Language_bengali for the title, while the toast says
     * "Bengali language is selected".
     */
    void updateScreenTitle(String language){
        curlanguage = sharedPreferences.getString("curlang", "english");
        int id = getResources().getIdentifier("Language_" + curlanguage, "string", getPackageName());
        title.setText(getResources().getString(id));

        // The toast text comes from the display name passed in, not from a string resource.
        Toast.makeText(this, language+" language is selected", Toast.LENGTH_SHORT).show();

    }
    /**
     * Does not call super. It starts SpeedTestActivity and requests finish for this screen, then
     * shows the interstitial if it is ready. Otherwise it only writes a debug log, and the
     * navigation still happens.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SelectLanguageActivity.this, SpeedTestActivity.class));
        finish();

        // isLoaded stays false until the load started in onCreate, or the reload after a close,
        // has finished, so leaving quickly skips the ad.
        if (jngInterstitialAd.isLoaded()) {
            jngInterstitialAd.show();
        } else {
            Log.d("TAG", "The full ads wasn't loaded.");
        }
    }


    /**
     * Unchecks every button whose id differs from the one given and leaves that one untouched, so
     * the caller must already have checked it; then recolours all rows. For R.id.radioNepali,
     * indexes 0 to 17 and 19 to 20 are unchecked and index 18 keeps its state. An id that matches
     * no button unchecks all 21.
     */
    void changebuttonstate(int id){
        for (int i = 0; i < buttonidlist.size(); i++) {
         if(buttonidlist.get(i).getId()!=id) {
             buttonidlist.get(i).setChecked(false);

         }
        }
        changeRadiostate(id);
    }


    /**
     * Recolours all 21 rows in one pass. The index whose button id equals the argument gets
     * colorPrimary on both its button and its label, and every other index gets
     * language_text_color. It reads textidlist at the same index, so both lists must have the same
     * length and order.
     */
    void  changeRadiostate(int id){
        for (int i = 0; i < buttonidlist.size(); i++) {
            if (buttonidlist.get(i).getId() != id) {
                // setButtonTintList exists only from Lollipop (API 21) on, so older versions get
                // setHighlightColor with the same colour instead.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    buttonidlist.get(i).setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.language_text_color)));
                else
                    buttonidlist.get(i).setHighlightColor(getResources().getColor(R.color.language_text_color));

                // The label colour is set the same way on every Android version; only the button
                // styling depends on the version check.
                textidlist.get(i).setTextColor(getResources().getColor(R.color.language_text_color));
            } else
            {
                    // For example, a call with R.id.radioNepali reaches this branch only at index
                    // 18, turning radioNepali and TextradioNepali to colorPrimary.
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    buttonidlist.get(i).setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
                else
                    buttonidlist.get(i).setHighlightColor(getResources().getColor(R.color.colorPrimary));


                // At most one index per call gets this colour, since the button ids in the list
                // differ from one another.
                textidlist.get(i).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }
}
