// Stand-in for Google Mobile Ads' LoadAdError (the ads SDK is not available here): code, message
// and domain of a failed ad request.
package com.google.android.gms.ads;

/**
 * Describes why an ad request failed.
 */
public class LoadAdError {
    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    /** Error code, e.g. AdRequest.ERROR_CODE_NO_FILL. */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    /** Builds the one failure the stand-in loaders report: no ad to show. */
    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill (ads stand-in)", "com.google.android.gms.ads");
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

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
