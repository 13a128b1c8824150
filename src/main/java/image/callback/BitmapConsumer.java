package image.callback;

import android.graphics.Bitmap;

/**
 * Takes a bitmap handed over by a filter effect; a lambda target.
 */
public interface BitmapConsumer {

    void accept(Bitmap bitmap);
}
