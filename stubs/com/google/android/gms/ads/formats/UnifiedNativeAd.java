// Stand-in for Google Mobile Ads' formats.UnifiedNativeAd (the ads SDK is not available here): the
// asset getters the app reads. The stand-in loaders never create one.
package com.google.android.gms.ads.formats;

/**
 * A loaded native ad and its assets.
 */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract void destroy();

    /** Receives each native ad a loader delivers. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
