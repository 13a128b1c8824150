package image.filter.adjust;

import image.filter.filters.Filter;

/**
 * Adds a brightness offset to every channel: -1..1 of full scale, 0 leaves the image as it is.
 */
public class BrightnessFilter extends Filter {

    private float brightness;

    public BrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        float offset = brightness * 255f;
        applyMatrix(pixels, new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
    }
}
