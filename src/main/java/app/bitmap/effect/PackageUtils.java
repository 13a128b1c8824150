package app.bitmap.effect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opening another app or its store link.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    /**
     * Launches packageName when it is installed; otherwise opens link (its store or
     * download page).
     */
    public static void openApp(Activity activity, String link, String packageName) {
        PackageManager pm = activity.getPackageManager();
        Intent launch = packageName == null ? null : pm.getLaunchIntentForPackage(packageName);
        try {
            if (launch != null) {
                activity.startActivity(launch);
            } else if (link != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
