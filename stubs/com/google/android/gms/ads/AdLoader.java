// Stand-in for Google Mobile Ads' AdLoader (the ads SDK is not available here): every load fails
// with ERROR_CODE_NO_FILL, reported on the main thread, so no native ad is ever delivered.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads native ads. Each request ends at once in a no-fill failure.
 */
public class AdLoader {
    private final AdListener listener;

    private AdLoader(Builder builder) {
        this.listener = builder.listener;
    }

    /** Never loading: the stand-in's requests finish immediately. */
    public boolean isLoading() {
        return false;
    }

    /** Requests one ad; the listener hears a no-fill failure on the main thread. */
    public void loadAd(AdRequest request) {
        LoadAdError.postNoFill(listener);
    }

    /** Requests up to maxNumberOfAds ads; reported as one no-fill failure. */
    public void loadAds(AdRequest request, int maxNumberOfAds) {
        LoadAdError.postNoFill(listener);
    }

    /** Builds an AdLoader for one ad unit. */
    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        /** The listener never hears of an ad: none is ever delivered. */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
            return this;
        }

        public Builder withAdListener(AdListener l) {
            this.listener = l;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
