package image.callback;

import android.graphics.Bitmap;

/**
 * Receives the bitmap produced by a filter run.
 */
public interface BitmapCallback {

    /**
     * Called with the result bitmap, which may be null when the run failed.
     */
    void onResult(Bitmap bitmap);
}
