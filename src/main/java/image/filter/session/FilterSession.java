package image.filter.session;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import image.filter.filters.Filter;
import image.filter.render.Rotation;

/**
 * Holds one filter run: the filter, the input bitmap and the output orientation. The run itself
 * happens on the CPU when a FilterRenderer asks for the bitmap.
 */
public class FilterSession {

    private Filter filter;
    private Bitmap bitmap;
    private boolean recycleInput;
    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal = false;
    private boolean flipVertical = false;

    public FilterSession(Filter filter) {
        this.filter = filter;
    }

    /**
     * Sets the input; when recycle is true the input is recycled once it has been read.
     */
    public void setBitmap(Bitmap bitmap, boolean recycle) {
        this.bitmap = bitmap;
        this.recycleInput = recycle;
    }

    /**
     * Sets the output orientation. As in GL, where pixels are read bottom-up, a vertical flip of
     * true gives the upright image, so (NORMAL, false, true) renders the input as it is.
     */
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation == null ? Rotation.NORMAL : rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    /**
     * Runs the filter over the input and returns a new bitmap of width x height (the input is
     * scaled when its size differs), turned and flipped as set. Null when there is no input.
     */
    public Bitmap render(int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap input = bitmap;
        if (input.getWidth() != width || input.getHeight() != height) {
            input = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        Bitmap result = filter != null ? filter.apply(input) : input.copy(Bitmap.Config.ARGB_8888, true);
        if (input != bitmap) {
            input.recycle();
        }
        int degrees = rotation.asDegrees();
        boolean mirrorV = !flipVertical;
        if (degrees != 0 || flipHorizontal || mirrorV) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            matrix.postScale(flipHorizontal ? -1 : 1, mirrorV ? -1 : 1);
            Bitmap turned = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
            if (turned != result) {
                result.recycle();
            }
            result = turned;
        }
        if (recycleInput && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Drops the input and the filter; the session renders nothing afterwards.
     */
    public void release() {
        bitmap = null;
        filter = null;
    }
}
