package app.photo.border.callback;

import android.graphics.Bitmap;

/**
 * Takes the bitmap of an effect (FilterEffect.loadBitmap); the bitmap may be null when none could
 * be loaded.
 */
public interface BitmapConsumer2 {
    void accept(Bitmap bitmap);
}
