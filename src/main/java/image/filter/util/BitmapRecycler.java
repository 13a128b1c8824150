package image.filter.util;

import android.graphics.Bitmap;

/**
 * Frees bitmaps that are no longer shown.
 */
public class BitmapRecycler {

    private BitmapRecycler() {
    }

    /**
     * Recycles the bitmap unless it is null or already recycled.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
