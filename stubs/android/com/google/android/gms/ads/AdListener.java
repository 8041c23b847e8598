// Stand-in for Google Mobile Ads' AdListener (the ad service is not rebuilt): nothing calls it,
// since the stand-in ads never load or close.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
