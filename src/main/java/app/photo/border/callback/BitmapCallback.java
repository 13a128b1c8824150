package app.photo.border.callback;

import android.graphics.Bitmap;

/**
 * Receives a bitmap once it has been loaded or rendered.
 */
public interface BitmapCallback {
    void onLoaded(Bitmap bitmap);
}
