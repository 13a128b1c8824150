package app.bitmap.effect;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ActivityNotFoundException;
import android.content.IntentSender;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Sharing a saved image with other apps, and deleting it.
 */
public final class FileShareUtils {
    private static final String TAG = "FileShareUtils";
    /** Request code under which a system delete confirmation reports back (SaveFragment). */
    public static final int REQUEST_CODE_DELETE = 123;

    private FileShareUtils() {
    }

    private static Intent shareIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Offers the image at uri to any app through the chooser. */
    public static void shareWithAny(Activity activity, Uri uri) {
        if (uri == null) return;
        activity.startActivity(Intent.createChooser(shareIntent(uri), null));
    }

    /** Same as shareWithAny, for a file (shared through the app's FileProvider). */
    public static void shareFileWithAny(Activity activity, File file) {
        shareWithAny(activity, FileUtils.getFileUriForProvider(activity, file));
    }

    /** Sends the image at uri to the app packageName. */
    public static void shareToApp(String packageName, Activity activity, Uri uri) {
        if (uri == null) return;
        Intent intent = shareIntent(uri);
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "cannot share to " + packageName + ": " + e);
        }
    }

    /** Same as shareToApp, for a file (shared through the app's FileProvider). */
    public static void shareFileToApp(String packageName, Activity activity, File file) {
        shareToApp(packageName, activity, FileUtils.getFileUriForProvider(activity, file));
    }

    /**
     * Deletes the image file at path and its MediaStore row. When the system must ask the
     * user first (API 29+, a file this app no longer owns), the confirmation is started with
     * REQUEST_CODE_DELETE and false is returned; its result arrives in onActivityResult.
     *
     * @return true when the image is gone
     */
    @SuppressWarnings("deprecation")
    public static boolean deleteFile(Activity activity, String path) {
        if (path == null || path.isEmpty()) return false;
        File file = new File(path);
        boolean deleted = file.delete() || !file.exists();
        try {
            int rows = activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
            return deleted || rows > 0;
        } catch (SecurityException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                IntentSender sender = ((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender();
                try {
                    activity.startIntentSenderForResult(sender, REQUEST_CODE_DELETE, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException ex) {
                    Log.w(TAG, "delete request failed: " + ex);
                }
                return false;
            }
            Log.w(TAG, "delete " + path + " failed: " + e);
            return deleted;
        } catch (RuntimeException e) {
            Log.w(TAG, "delete " + path + " failed: " + e);
            return deleted;
        }
    }
}
