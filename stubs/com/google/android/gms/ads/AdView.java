// Stand-in for Google Mobile Ads' AdView (the ads SDK is not available here): a banner view that is
// a plain empty FrameLayout; loadAd always fails with ERROR_CODE_NO_FILL on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Banner ad view. Never shows an ad.
 */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Requests a banner; the listener hears a no-fill failure. */
    public void loadAd(AdRequest request) {
        LoadAdError.postNoFill(adListener);
    }
}
