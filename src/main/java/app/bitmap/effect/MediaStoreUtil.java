package app.bitmap.effect;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Makes a saved image file known to the gallery (used where files are written directly, below
 * API 29).
 */
public final class MediaStoreUtil {
    private MediaStoreUtil() {
    }

    /** Adds a MediaStore row for the image file at path. */
    @SuppressWarnings("deprecation")
    public static void insertImage(Context context, String path) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        try {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Log.w("MediaStoreUtil", "insert failed: " + e);
        }
    }

    /** Asks the media scanner to index the file at path. */
    public static void scanMediaFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, MediaScanCallback.INSTANCE);
    }
}
