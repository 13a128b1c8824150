package image.filter.adjust;

import android.graphics.ColorMatrix;

import image.filter.filters.Filter;

/**
 * Changes colour saturation: 0 gives grey, 1 leaves the image as it is, above 1 is more vivid.
 */
public class SaturationFilter extends Filter {

    private float saturation;

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        applyMatrix(pixels, matrix.getArray());
    }
}
