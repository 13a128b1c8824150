package app.photo.border.callback;

import android.graphics.Bitmap;

/**
 * Takes a finished bitmap, typically to show it in a view.
 */
public interface BitmapConsumer {
    void consume(Bitmap bitmap);
}
