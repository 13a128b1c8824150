/*
 * Writes a bitmap as a PNG or JPEG into the app's Pictures folder in the background, then reports
 * the outcome on the main thread. Below Android Q it writes the file directly and registers it
 * with the media store afterwards. From Q on it inserts a pending MediaStore entry, streams the
 * compressed data into it and clears the pending flag. The save counts as successful only when
 * that final update changes exactly one row. onPostExecute recycles the bitmap, so the caller must
 * not use it after execute.
 */
package app.task;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import app.bitmap.effect.FileUtils;
import app.bitmap.effect.MediaStoreUtil;
import app.storage.StoragePaths;

import com.photo.maker.photoeditor.photocollage.R;

import image.filter.util.BitmapRecycler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class SaveImageTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private final boolean isPng;
    private final Bitmap bitmap;
    /**
     * Set by saveBitmap for every non-recycled bitmap; on Q and above it only names the file, and
     * the data is reached through savedUri.
     */
    private String savedPath;
    private boolean saved;
    /**
     * Stays null below Q, where only the path identifies the saved image.
     */
    private Uri savedUri = null;
    private SaveListener listener;

    public SaveImageTask(Context context, Bitmap bitmap, boolean isPng) {
        this.context = context;
        this.bitmap = bitmap;
        this.isPng = isPng;
    }

    @Override
    public Void doInBackground(Void... voids) {
        if (bitmap != null) {
            // A null bitmap leaves saved false, which onPostExecute reports as a failure.
            saved = saveBitmap(bitmap);
        }
        if (saved) {
            // Needed only for direct file writes; on Q and above the MediaStore insert already
            // created the entry.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                MediaStoreUtil.insertImage(context, savedPath);
                MediaStoreUtil.scanMediaFile(context, savedPath);
            }
        }
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        if (bitmap != null) {
            // Recycled whether or not the save succeeded.
            BitmapRecycler.recycle(bitmap);
        }
        if (saved) {
            if (listener != null) {
                listener.onSaved(savedPath, savedUri);
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.save_image_failed), Toast.LENGTH_SHORT).show();
            // A failure is reported too, with a null path, so the listener can leave the saving state.
            if (listener != null) {
                listener.onSaved(null, null);
            }
        }
    }

    private boolean saveBitmap(Bitmap bitmap) {
        boolean isSuccess = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            File imageStorage = new File(StoragePaths.PHOTO_DIR);
            if (!imageStorage.exists()) {
                imageStorage.mkdirs();
            }
            if (isPng) {
                // The name is photo_ plus a time stamp to the second, with an extension matching
                // the chosen format.
                savedPath = StoragePaths.PHOTO_DIR + "photo_" + android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", new java.util.Date()) + ".png";
            } else
                savedPath = StoragePaths.PHOTO_DIR + "photo_" + android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", new java.util.Date()) + ".jpg";
            Log.d("hhhhhhhhhhhhhhhhkkk", "===" + savedPath);
            File file = new File(savedPath);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                isSuccess = isPng ? FileUtils.savePng(bitmap, file.getAbsolutePath()) : FileUtils.saveJpeg(bitmap, file.getAbsolutePath());
            } else {
                // Scoped storage: write through MediaStore, pending until the data is written
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
                // Places the entry in Pictures/ followed by the app name, the same folder that
                // PHOTO_DIR points at for older versions.
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + StoragePaths.APP_NAME + File.separator);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, isPng ? "image/png" : "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);

                Uri contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                savedUri = context.getContentResolver().insert(contentUri, values);
                // The stream is closed before the pending flag is cleared below.
                try (OutputStream out = context.getContentResolver().openOutputStream(savedUri, "w")) {
                    // Quality 100 keeps JPEG at its highest setting; PNG is lossless and ignores
                    // the value.
                    bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    // An I/O error is only printed; success is still decided by the update below.
                    e.printStackTrace();
                }

                values.clear();
                values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
                // update returns the number of rows changed, so any count other than 1 leaves
                // isSuccess false; clearing IS_PENDING is what makes the entry visible to other
                // apps.
                if (context.getContentResolver().update(savedUri, values, null, null) == 1) {
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    public interface SaveListener {
        void onSaved(String filePath, Uri savedUri);
    }

}
