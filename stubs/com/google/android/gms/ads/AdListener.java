// Stand-in for Google Mobile Ads' AdListener (the ads SDK is not available here): the callbacks the
// app overrides. The stand-in loaders only ever report onAdFailedToLoad with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

/**
 * Receives ad lifecycle events. All methods do nothing by default.
 */
public abstract class AdListener {

    /** Called when an ad has loaded (never, with this stand-in). */
    public void onAdLoaded() {
    }

    /** Older form of the failure callback, called with the error code by the default onAdFailedToLoad(LoadAdError). */
    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called when a request fails; the default passes the code on to onAdFailedToLoad(int). */
    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdClosed() {
    }
}
