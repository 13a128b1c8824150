package app.bitmap.effect;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: content Uris through the app's FileProvider, writing bitmaps, free space, and
 * local paths for content Uris.
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";
    /** Authority of the FileProvider declared in AndroidManifest.xml (keep the two in sync). */
    public static final String PROVIDER_AUTHORITY = AppConfig.APPLICATION_ID + ".provider";
    /** Below this many free bytes the storage counts as full (the message says "2MB"). */
    private static final long MIN_FREE_BYTES = 2L * 1024 * 1024;

    private FileUtils() {
    }

    /**
     * A content Uri for file that other apps may be granted, or null when the file is
     * outside the provider's paths.
     */
    public static Uri getFileUriForProvider(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "no provider Uri for " + file + ": " + e.getMessage());
            return null;
        }
    }

    /** Writes bitmap as PNG to path; false on failure. */
    public static boolean savePng(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    /** Writes bitmap as JPEG (quality 100) to path; false on failure. */
    public static boolean saveJpeg(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) return false;
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Log.w(TAG, "save " + path + " failed: " + e);
            return false;
        }
    }

    /** True when the storage pictures are saved to has less than 2 MB free. */
    @SuppressWarnings("deprecation")
    public static boolean isStorageFull() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) dir = Environment.getDataDirectory();
        if (dir == null || !dir.exists()) return false;
        return dir.getUsableSpace() < MIN_FREE_BYTES;
    }

    /**
     * A file path for uri: the path itself for file Uris, the MediaStore path when the
     * provider gives one that can be read, otherwise a copy in the cache directory. Null when
     * nothing can be read.
     */
    @SuppressWarnings("deprecation")
    public static String getPathOrCacheCopy(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = column >= 0 ? cursor.getString(column) : null;
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "query " + uri + " failed: " + e);
        }
        File copy = new File(context.getCacheDir(), "uri_copy_" + Math.abs(uri.toString().hashCode()));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "copy " + uri + " failed: " + e);
            return null;
        }
    }
}
