package image.filter;

import android.graphics.Bitmap;

/**
 * Something a filter run can be started for; FilterEffect is the one kind the engine renders.
 */
public interface RenderTarget {

    /**
     * The bitmap the target shows, or null when it has none.
     */
    Bitmap getBitmap();
}
