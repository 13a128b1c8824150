package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored state of the rate / ad prompts: launches, first launch, last time shown, whether ads are
 * on, and the rating choices. Kept in the "app_ads_prefs" SharedPreferences.
 */
public final class AppPrefs {
    private static final String PREFS_NAME = "app_ads_prefs";
    private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_LAST_SHOWN_TIME = "last_shown_time";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_REMIND_LATER_TIME = "remind_later_time";
    private static final String KEY_ASK_RATING = "ask_rating";
    private static final String KEY_TITLE = "title";

    private AppPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Time of the first recorded launch in ms, 0 before markFirstLaunch. */
    public static long getFirstLaunchTime(Context context) {
        return prefs(context).getLong(KEY_FIRST_LAUNCH_TIME, 0);
    }

    /** True until markFirstLaunch has stored the first launch time. */
    public static boolean isFirstLaunch(Context context) {
        return getFirstLaunchTime(context) == 0;
    }

    public static void markFirstLaunch(Context context) {
        prefs(context).edit().putLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis()).apply();
    }

    public static int getLaunchCount(Context context) {
        return prefs(context).getInt(KEY_LAUNCH_COUNT, 0);
    }

    public static void setLaunchCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_LAUNCH_COUNT, count).apply();
    }

    /** When the prompt was last recorded as shown, in ms; 0 if never. */
    public static long getLastShownTime(Context context) {
        return prefs(context).getLong(KEY_LAST_SHOWN_TIME, 0);
    }

    /** Records now as the time the prompt was shown. */
    public static void record(Context context) {
        prefs(context).edit().putLong(KEY_LAST_SHOWN_TIME, System.currentTimeMillis()).apply();
    }

    /** Whether ads and the prompt are on (default true; rating the app turns them off). */
    public static boolean isEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /** When "remind me later" was last chosen, in ms; 0 if never. */
    public static long getRemindLaterTime(Context context) {
        return prefs(context).getLong(KEY_REMIND_LATER_TIME, 0);
    }

    public static void saveRemindLater(Context context) {
        prefs(context).edit().putLong(KEY_REMIND_LATER_TIME, System.currentTimeMillis()).apply();
    }

    /** Whether the rating prompt may be offered on exit (default true). */
    public static boolean shouldAskRating(Context context) {
        return prefs(context).getBoolean(KEY_ASK_RATING, true);
    }

    public static void setAskRating(Context context, boolean ask) {
        prefs(context).edit().putBoolean(KEY_ASK_RATING, ask).apply();
    }

    /** Stores the exit dialog's title. */
    public static void saveTitle(Context context, String title) {
        prefs(context).edit().putString(KEY_TITLE, title).apply();
    }

    /**
     * Starts the counting over ("later"): launches and first launch are cleared, and now is
     * recorded as the last time the prompt was shown, so it waits a full interval.
     */
    public static void reset(Context context) {
        prefs(context).edit()
                .remove(KEY_FIRST_LAUNCH_TIME)
                .remove(KEY_LAUNCH_COUNT)
                .putLong(KEY_LAST_SHOWN_TIME, System.currentTimeMillis())
                .apply();
    }
}
