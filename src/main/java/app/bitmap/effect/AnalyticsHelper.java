package app.bitmap.effect;

import android.content.Context;
import android.util.Log;

/**
 * Usage events. They are written to the Android log (tag "Analytics"); nothing is sent anywhere.
 */
public final class AnalyticsHelper {
    private static final String TAG = "Analytics";
    private static boolean initialized = false;

    private AnalyticsHelper() {
    }

    /** Marks the helper ready; events logged before init are logged as well. */
    public static void init(Context context) {
        if (!initialized) {
            initialized = true;
            Log.i(TAG, "init " + context.getPackageName());
        }
    }

    public static void logEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    /** Logs an event together with a count, e.g. the number of app uses. */
    public static void logEventWithCount(String event, int count) {
        Log.i(TAG, "event " + event + " count=" + count);
    }
}
