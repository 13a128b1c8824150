// Stand-in for Google Mobile Ads' AdView (the ads SDK is not available here): a banner view that is
// a plain empty FrameLayout; loadAd always fails with ERROR_CODE_NO_FILL on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner ad view. Never shows an ad.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Requests a banner; the listener hears a no-fill failure. */
    public void loadAd(AdRequest request) {
        LoadAdError.postNoFill(adListener);
    }

    public void destroy() {
        adListener = null;
    }
}
