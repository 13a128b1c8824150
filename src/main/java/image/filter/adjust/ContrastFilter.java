package image.filter.adjust;

import image.filter.filters.Filter;

/**
 * Scales every channel around mid-grey: 1 leaves the image as it is, above 1 adds contrast, below
 * 1 flattens it.
 */
public class ContrastFilter extends Filter {

    private float contrast;

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        float offset = 127.5f * (1f - contrast);
        applyMatrix(pixels, new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0});
    }
}
