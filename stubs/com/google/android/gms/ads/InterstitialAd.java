// Stand-in for Google Mobile Ads' InterstitialAd (the ads SDK is not available here): loading
// always fails with ERROR_CODE_NO_FILL on the main thread, so it is never loaded and never shows.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. Never loads in this stand-in.
 */
public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Requests an ad; the listener hears a no-fill failure. */
    public void loadAd(AdRequest request) {
        LoadAdError.postNoFill(adListener);
    }

    /** Always false: no ad is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Does nothing while no ad is loaded (always, here). */
    public void show() {
    }
}
