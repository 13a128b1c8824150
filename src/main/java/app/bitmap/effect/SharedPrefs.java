package app.bitmap.effect;

import android.content.Context;

import app.storage.StoragePaths;

/**
 * Every value lives in one private preferences file. Writes use apply, so they are queued and
 * persisted asynchronously.
 */
public class SharedPrefs {
    public static final String USE_APP_COUNT_KEY = "use_app_cnt";
    private static final String DEFAULT_KEY = "";
    private static final String PREFS_NAME = "SHARE_PREFERENCES";

    public static int getIntPref(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }


    /**
     * Returns StoragePaths.PHOTO_DIR until a string has been stored.
     */
    public static String getDefaultString(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(DEFAULT_KEY, StoragePaths.PHOTO_DIR);
    }

    public static void putIntPref(Context context, String key, int value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }


    public static void putDefaultString(Context context, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(DEFAULT_KEY, value).apply();
    }
}
