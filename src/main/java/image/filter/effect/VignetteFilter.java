package image.filter.effect;

import image.filter.filters.Filter;

/**
 * Darkens towards the edges: vignette 0..1 sets how dark the corners get (at 1 they keep 25 %
 * of their brightness); the centre stays as it is.
 */
public class VignetteFilter extends Filter {

    private float vignette = 0f;

    public VignetteFilter() {
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        if (vignette == 0f) {
            return;
        }
        float cx = (width - 1) / 2f;
        float cy = (height - 1) / 2f;
        float maxDist = (float) Math.sqrt(cx * cx + cy * cy);
        if (maxDist == 0f) {
            return;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - cx;
                float dy = y - cy;
                float d = (float) Math.sqrt(dx * dx + dy * dy) / maxDist;
                // smoothstep from 30 % to 100 % of the distance to a corner
                float t = Math.max(0f, Math.min(1f, (d - 0.3f) / 0.7f));
                float dark = 1f - 0.75f * vignette * t * t * (3f - 2f * t);
                int i = y * width + x;
                int c = pixels[i];
                pixels[i] = (c & 0xff000000)
                        | (clamp(((c >> 16) & 0xff) * dark) << 16)
                        | (clamp(((c >> 8) & 0xff) * dark) << 8)
                        | clamp((c & 0xff) * dark);
            }
        }
    }
}
