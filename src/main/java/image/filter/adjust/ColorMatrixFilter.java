package image.filter.adjust;

import image.filter.filters.Filter;

/**
 * Applies a fixed 4x5 colour matrix (android.graphics.ColorMatrix layout, offsets 0..255); used
 * by the presets for sepia, invert and tints.
 */
public class ColorMatrixFilter extends Filter {

    /** Classic sepia tone. */
    public static final float[] SEPIA = {
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0};

    /** Negative image. */
    public static final float[] INVERT = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};

    private final float[] matrix;

    public ColorMatrixFilter(float[] matrix) {
        this.matrix = matrix.clone();
    }

    /**
     * A matrix that multiplies red, green and blue by the given factors.
     */
    public static ColorMatrixFilter tint(float red, float green, float blue) {
        return new ColorMatrixFilter(new float[]{
                red, 0, 0, 0, 0,
                0, green, 0, 0, 0,
                0, 0, blue, 0, 0,
                0, 0, 0, 1, 0});
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        applyMatrix(pixels, matrix);
    }
}
