package image.filter.adjust;

import image.filter.filters.Filter;

/**
 * Colour temperature: warmth above 0 raises red and lowers blue (warmer), below 0 the opposite;
 * the red and blue scales multiply those channels as well (1 = unchanged).
 */
public class WarmthFilter extends Filter {

    private float warmth;
    private float redScale;
    private float blueScale;

    public WarmthFilter(float warmth, float redScale, float blueScale) {
        this.warmth = warmth;
        this.redScale = redScale;
        this.blueScale = blueScale;
    }

    public void setWarmth(float warmth) {
        this.warmth = warmth;
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        float red = redScale * (1f + 0.2f * warmth);
        float green = 1f + 0.05f * warmth;
        float blue = blueScale * (1f - 0.2f * warmth);
        applyMatrix(pixels, new float[]{
                red, 0, 0, 0, 0,
                0, green, 0, 0, 0,
                0, 0, blue, 0, 0,
                0, 0, 0, 1, 0});
    }
}
