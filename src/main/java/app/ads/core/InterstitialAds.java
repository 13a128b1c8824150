package app.ads.core;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * Full-screen ads shown between actions (see AdHelper.onAction) and on exit. An ad is loaded at
 * init and again after each one closes; showing does nothing while none is loaded.
 */
public final class InterstitialAds {
    private static final String TAG = "InterstitialAds";

    private static InterstitialAd interstitialAd;

    private InterstitialAds() {
    }

    /** Creates the interstitial for the given unit id and starts loading it. */
    public static void init(Context context, String unitId) {
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d(TAG, "interstitial not loaded: " + error.getCode());
            }

            @Override
            public void onAdClosed() {
                load();
            }
        });
        load();
    }

    private static void load() {
        if (interstitialAd != null) interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Kept for its caller: each AdHelper.onAction call brings its own frequency. */
    public static void setFrequency(int every) {
    }

    /**
     * Shows the loaded interstitial, if there is one.
     *
     * @return true when an ad was shown
     */
    public static boolean showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    /** Shows the interstitial when the user leaves the app, if one is loaded. */
    public static boolean showExitAd() {
        return showAd();
    }

    /** Drops the interstitial; init must be called again before the next use. */
    public static void release() {
        if (interstitialAd != null) interstitialAd.setAdListener(null);
        interstitialAd = null;
    }
}
