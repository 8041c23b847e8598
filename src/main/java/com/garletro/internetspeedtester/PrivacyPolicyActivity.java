/*
 * Shows a privacy policy page bundled in the app's assets inside a WebView. The back icon, after a
 * 100 ms delay, and the system back key both end in finish.
 */
package com.garletro.internetspeedtester;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class PrivacyPolicyActivity extends Activity {
    WebView SpeedWeb;
    ImageView backimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);

        backimg = findViewById(R.id.backimg);
        SpeedWeb = findViewById(R.id.SpeedWeb);
        // JavaScript is turned on before the local asset page loads.
        SpeedWeb.getSettings().setJavaScriptEnabled(true);
        SpeedWeb.loadUrl("file:///android_asset/JNGdev_Privacy_Policy.html");
        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                },100);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only finishes, which returns to whichever activity launched this screen, unlike the
        // monitor screen, which starts MainActivity.
        finish();
    }
}
