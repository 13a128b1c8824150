package app.ads;

import app.ads.core.InterstitialAds;

/**
 * The app's one action counter: every call counts one user action, and an action whose count is a
 * multiple of every asks for an interstitial ad (InterstitialAds.showAd).
 */
public final class AdHelper {
    private static int actionCount = 0;

    private AdHelper() {
    }

    /**
     * Counts one action; when the count is a multiple of every, an interstitial is requested.
     *
     * @return true when this action was the one that asked for the ad
     */
    public static synchronized boolean onAction(int every) {
        actionCount++;
        if (every > 0 && actionCount % every == 0) {
            InterstitialAds.showAd();
            return true;
        }
        return false;
    }
}
