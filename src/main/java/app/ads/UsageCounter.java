package app.ads;

/**
 * Name under which some screens count user actions; the same counter as AdHelper.onAction.
 */
public final class UsageCounter {
    private UsageCounter() {
    }

    /** Counts one action; every {@code every}-th one asks for an interstitial ad. */
    public static boolean add(int every) {
        return AdHelper.onAction(every);
    }
}
