package image.filter.adjust;

import image.filter.filters.Filter;

/**
 * Rotates hues by an angle in degrees around the grey axis, keeping luminance; 0 leaves the image
 * as it is.
 */
public class HueFilter extends Filter {

    private float hue;

    public HueFilter(float hue) {
        this.hue = hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        applyMatrix(pixels, hueMatrix(hue));
    }

    /**
     * The 4x5 colour matrix that turns hues by the given degrees.
     */
    public static float[] hueMatrix(float degrees) {
        double rad = Math.toRadians(degrees);
        float c = (float) Math.cos(rad);
        float s = (float) Math.sin(rad);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new float[]{
                lr + c * (1 - lr) + s * (-lr), lg + c * (-lg) + s * (-lg), lb + c * (-lb) + s * (1 - lb), 0, 0,
                lr + c * (-lr) + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb + c * (-lb) + s * (-0.283f), 0, 0,
                lr + c * (-lr) + s * (-(1 - lr)), lg + c * (-lg) + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                0, 0, 0, 1, 0};
    }
}
