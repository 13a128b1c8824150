package app.editor.callback;

import android.graphics.Bitmap;

/**
 * Receives the bitmap an editor step produced.
 */
public interface BitmapCallback {
    void onBitmapResult(Bitmap bitmap);
}
