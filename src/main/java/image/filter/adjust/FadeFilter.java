package image.filter.adjust;

import image.filter.filters.Filter;

/**
 * Fade (washed-out look): lifts the blacks and lowers the contrast. fade 0..1 times strength gives
 * the amount; at 1 black becomes 25 % grey and white 85 %.
 */
public class FadeFilter extends Filter {

    private float fade;
    private float strength;

    public FadeFilter(float fade, float strength) {
        this.fade = fade;
        this.strength = strength;
    }

    public void setFade(float fade) {
        this.fade = fade;
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        float amount = fade * strength;
        float scale = 1f - 0.4f * amount;
        float offset = 0.25f * 255f * amount;
        applyMatrix(pixels, new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }
}
