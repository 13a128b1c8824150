package image.filter.filters;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import image.filter.FilterType;
import image.filter.render.Rotation;

/**
 * A filter with a second input: its bitmap is stretched over the image and blended onto it, by the
 * blend named by a FilterType.BLEND_* constant (normal by default), at the filter's intensity.
 * The bitmap belongs to the caller; destroy() does not recycle it.
 */
public class BitmapFilter extends Filter {

    private Bitmap bitmap;
    private FilterType blendType = FilterType.BLEND_NORMAL;
    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal = false;
    private boolean flipVertical = true;

    public BitmapFilter() {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Sets how the blend combines the two pixels: one of FilterType.BLEND_*; other types blend
     * normally.
     */
    public void setBlendType(FilterType blendType) {
        this.blendType = blendType == null ? FilterType.BLEND_NORMAL : blendType;
    }

    /**
     * Sets the orientation of the second input. As in GL, a vertical flip of true is the upright
     * read-out, so (NORMAL, false, true) lays the bitmap over the image as it is.
     */
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation == null ? Rotation.NORMAL : rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int[] over = overlayPixels(width, height);
        for (int i = 0; i < pixels.length; i++) {
            int base = pixels[i];
            int top = over[i];
            float alpha = ((top >>> 24) & 0xff) / 255f;
            int r = blendChannel((base >> 16) & 0xff, (top >> 16) & 0xff, alpha);
            int g = blendChannel((base >> 8) & 0xff, (top >> 8) & 0xff, alpha);
            int b = blendChannel(base & 0xff, top & 0xff, alpha);
            pixels[i] = (base & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }

    private int blendChannel(int base, int top, float alpha) {
        float blended = blend(base / 255f, top / 255f) * 255f;
        return clamp(base + (blended - base) * alpha);
    }

    /**
     * Combines one channel of the image (a) with the same channel of the bitmap (b), both 0..1.
     */
    protected float blend(float a, float b) {
        switch (blendType) {
            case BLEND_MULTIPLY:
                return a * b;
            case BLEND_SCREEN:
                return 1f - (1f - a) * (1f - b);
            case BLEND_OVERLAY:
                return a < 0.5f ? 2f * a * b : 1f - 2f * (1f - a) * (1f - b);
            case BLEND_HARD_LIGHT:
                return b < 0.5f ? 2f * a * b : 1f - 2f * (1f - a) * (1f - b);
            case BLEND_SOFT_LIGHT:
                return (1f - 2f * b) * a * a + 2f * b * a;
            case BLEND_DARKEN:
                return Math.min(a, b);
            case BLEND_LIGHTEN:
                return Math.max(a, b);
            case BLEND_ADD:
                return Math.min(1f, a + b);
            case BLEND_SUBTRACT:
                return Math.max(0f, a - b);
            case BLEND_DIFFERENCE:
                return Math.abs(a - b);
            case BLEND_EXCLUSION:
                return a + b - 2f * a * b;
            case BLEND_COLOR_BURN:
                return b <= 0f ? 0f : Math.max(0f, 1f - (1f - a) / b);
            case BLEND_COLOR_DODGE:
                return b >= 1f ? 1f : Math.min(1f, a / (1f - b));
            case BLEND_LINEAR_BURN:
                return Math.max(0f, a + b - 1f);
            case BLEND_DIVIDE:
                return b <= 0f ? 1f : Math.min(1f, a / b);
            default:
                return b;
        }
    }

    /**
     * The bitmap scaled to the image size, turned and flipped as set, as ARGB pixels.
     */
    private int[] overlayPixels(int width, int height) {
        Bitmap source = bitmap;
        int degrees = rotation.asDegrees();
        boolean mirrorH = flipHorizontal;
        boolean mirrorV = !flipVertical;
        if (degrees != 0 || mirrorH || mirrorV) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            matrix.postScale(mirrorH ? -1 : 1, mirrorV ? -1 : 1);
            source = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        Bitmap scaled = source.getWidth() == width && source.getHeight() == height
                ? source : Bitmap.createScaledBitmap(source, width, height, true);
        int[] over = new int[width * height];
        scaled.getPixels(over, 0, width, 0, 0, width, height);
        if (scaled != bitmap && scaled != source) {
            scaled.recycle();
        }
        if (source != bitmap) {
            source.recycle();
        }
        return over;
    }
}
