// Stand-in for Google Mobile Ads' LoadAdError (the ads SDK is not available here): the code of a
// failed ad request.
package com.google.android.gms.ads;

/**
 * Describes why an ad request failed.
 */
public class LoadAdError {
    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    /** Error code, e.g. AdRequest.ERROR_CODE_NO_FILL. */
    public int getCode() {
        return code;
    }

    /** Builds the one failure the stand-in loaders report: no ad to show. */
    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL);
    }

    /** Delivers a no-fill failure to the listener on the main thread. */
    static void postNoFill(final AdListener listener) {
        if (listener == null) return;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(noFill());
            }
        });
    }
}
