/*
 * Opens PrivacyPolicyActivity and checks that its WebView was asked to load the policy page from
 * the app's assets. It also checks that the asset exists and mentions the policy. Then it taps the
 * back image and expects the activity to finish.
 */
package com.garletro.internetspeedtester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Job 13: the bundled policy page loads from assets; back closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void showsBundledPolicyAndBackCloses() throws Exception {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.SpeedWeb);
        // Robolectric's WebView renders nothing, so only the requested URL is checked; the asset
        // is opened separately to show the file behind that URL is bundled.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/JNGdev_Privacy_Policy.html", url);
        try (InputStream page = activity.getAssets().open("JNGdev_Privacy_Policy.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Privacy Policy"));
        }

        activity.findViewById(R.id.backimg).performClick();
        // The click's effects run while the looper advances, before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }
}
