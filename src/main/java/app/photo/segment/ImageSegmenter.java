// Stand-in: the app's person/object segmentation needs an ML model that is not available here.
// segment() always returns null ("no mask"), which MosaicFragment already handles by hiding Auto.
package app.photo.segment;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Segments the main subject of a picture into an alpha mask. Without a model it finds nothing.
 */
public class ImageSegmenter {

    /**
     * @param accurate whether the slower, finer mode would be used (kept for the callers).
     */
    public ImageSegmenter(Context context, boolean accurate) {
    }

    /**
     * Returns an alpha mask of the subject, or null when no subject is found; with no model
     * available this is always null.
     */
    public Bitmap segment(Bitmap source) {
        return null;
    }
}
