/*
 * Robolectric tests of the language screen. Clicking a language row stores that language's name
 * under "curlang" in the "speedpref" preferences, checks the matching radio button and retitles
 * the screen. MainActivity and SpeedTestActivity built afterwards take their labels from the
 * stored language. The second test clicks every row in turn and checks that each label prefix has
 * a string resource named prefix, underscore, stored language.
 */
package com.garletro.internetspeedtester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 9: a tapped language is saved, marked and used for every screen's labels. */
@RunWith(RobolectricTestRunner.class)
public class SelectLanguageActivityTest {

    @Test
    public void tapSavesLanguageMarksRowAndRelabelsScreens() {
        SelectLanguageActivity activity = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        // With nothing stored yet, the English button starts checked.
        assertTrue(((RadioButton) activity.findViewById(R.id.radioEnglish)).isChecked());

        // The click goes to the row container rather than to its radio button, and the button's
        // state is checked afterwards.
        activity.findViewById(R.id.radioTamilLinear).performClick();
        // Runs main-looper work due within 100 ms so that anything posted by the click has
        // finished before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("tamil", activity.getSharedPreferences("speedpref", Context.MODE_PRIVATE)
                .getString("curlang", null));
        assertTrue(((RadioButton) activity.findViewById(R.id.radioTamil)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.radioEnglish)).isChecked());
        assertEquals(activity.getString(R.string.Language_tamil),
                ((TextView) activity.findViewById(R.id.screentitle)).getText().toString());

        // A screen created after the click reads the stored language, so its labels come from the
        // _tamil strings rather than the English ones.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.btnhome1_tamil),
                ((TextView) main.findViewById(R.id.btnhome1_text)).getText().toString());
        SpeedTestActivity speedTest = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        assertEquals(main.getString(R.string.btntest2_tamil),
                ((TextView) speedTest.findViewById(R.id.btntest2_text)).getText().toString());
    }

    @Test
    public void everyStoredLanguageHasEveryLabel() {
        // Each prefix must exist as a string resource suffixed with the stored language, for
        // example "ping_tamil" for the Tamil row.
        String[] prefixes = {"btnhome1", "btnhome2", "btnhome3", "btnhome4", "btntest1", "btntest2",
                "btntest3", "btntest4", "ping", "download", "upload", "result", "setting", "select_unit",
                "SpeedMonitorNotification", "History", "nohistory", "mobiledatamonitor", "WifiSignalTest",
                "wifisinghelptitle", "wifisinghelp", "WifiDetector", "wifidetehelptitle", "wifidetehelp",
                "Language"};
        SelectLanguageActivity activity = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        int[] rows = {R.id.radioEnglishLinear, R.id.radioHindiLinear, R.id.radioSpanishLinear,
                R.id.radioRussianLinear, R.id.radioFrenchLinear, R.id.radioGermanLinear,
                R.id.radioChineseLinear, R.id.radioItalianLinear, R.id.radioJapaneseLinear,
                R.id.radioTamilLinear, R.id.radioUrduLinear, R.id.radioBengaliLinear,
                R.id.radioTelugulLinear, R.id.radioGujaratiLinear, R.id.radioPunjabiLinear,
                R.id.radioMalayalamlLinear, R.id.radioKannadaLinear, R.id.radioMarathilLinear,
                R.id.radioNepaliLinear, R.id.radioPortugueseLinear, R.id.radioIndonesiaLinear};
        for (int row : rows) {
            activity.findViewById(row).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // With "" as the default, a missing value yields names such as "ping_", and these fail
            // the lookup below.
            String lang = activity.getSharedPreferences("speedpref", Context.MODE_PRIVATE).getString("curlang", "");
            for (String prefix : prefixes) {
                // getIdentifier returns 0 when no string resource has that name, and the message
                // names the missing resource.
                assertTrue(prefix + "_" + lang, activity.getResources()
                        .getIdentifier(prefix + "_" + lang, "string", activity.getPackageName()) != 0);
            }
        }
    }
}
