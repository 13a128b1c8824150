package app.ads;

/**
 * Name under which some screens count user actions; the same counter as AdHelper.onAction.
 */
public final class AdsHelper {
    private AdsHelper() {
    }

    /** Counts one action; every {@code every}-th one asks for an interstitial ad. */
    public static boolean show(int every) {
        return AdHelper.onAction(every);
    }
}
