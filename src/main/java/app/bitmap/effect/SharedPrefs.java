/*
 * Thin wrappers over one private SharedPreferences file, holding integers under caller-supplied
 * keys and the save folder path. Writes use apply(), so they reach disk asynchronously while reads
 * right after see the new in-memory value.
 */
package app.bitmap.effect;

import android.content.Context;

import app.storage.StoragePaths;

public class SharedPrefs {
    public static final String USE_APP_COUNT_KEY = "use_app_cnt";
    private static final String SAVE_FOLDER_KEY = "";
    private static final String PREFS_NAME = "SHARE_PREFERENCES";

    /**
     * Returns defaultValue when the key has never been stored.
     */
    public static int getIntPref(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }


    /**
     * The folder chosen to save pictures in; StoragePaths.PHOTO_DIR until one has been stored.
     */
    public static String getSaveFolder(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(SAVE_FOLDER_KEY, StoragePaths.PHOTO_DIR);
    }

    public static void putIntPref(Context context, String key, int value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }


    public static void putSaveFolder(Context context, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(SAVE_FOLDER_KEY, value).apply();
    }
}
