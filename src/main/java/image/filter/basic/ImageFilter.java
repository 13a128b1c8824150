/*
 * Turns every pixel into a grey edge value with alpha kept: luminance for the whole image goes
 * into a separate array first, then a 3x3 Sobel kernel runs over that array, so pixels already
 * written never feed into their neighbours' gradients.
 */
package image.filter.basic;

import image.filter.filters.Filter;

/**
 * Sobel edge detection: edges come out light on black, as grey. The strength multiplies the edge
 * magnitude, so strong edges at strength 1 or more reach pure white.
 */
public class ImageFilter extends Filter {

    private float strength = 1f;

    public ImageFilter() {
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        int[] lum = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Integer weights per thousand, for example pure red 255 gives 255 * 299 / 1000 = 76.
            lum[i] = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Neighbours past the border repeat the edge pixel, so a 1x1 image gives gx = gy =
                // 0 and comes out black.
                int xm = Math.max(0, x - 1), xp = Math.min(width - 1, x + 1);
                int ym = Math.max(0, y - 1), yp = Math.min(height - 1, y + 1);
                int tl = lum[ym * width + xm], t = lum[ym * width + x], tr = lum[ym * width + xp];
                int l = lum[y * width + xm], r = lum[y * width + xp];
                int bl = lum[yp * width + xm], b = lum[yp * width + x], br = lum[yp * width + xp];
                int gx = (tr + 2 * r + br) - (tl + 2 * l + bl);
                int gy = (bl + 2 * b + br) - (tl + 2 * t + tr);
                // For a sharp vertical step from 0 to 255, gx = 4 * 255 = 1020, so even strength
                // 0.25 reaches 255.
                int v = clamp((float) Math.sqrt(gx * gx + gy * gy) * strength);
                int i = y * width + x;
                pixels[i] = (pixels[i] & 0xff000000) | (v << 16) | (v << 8) | v;
            }
        }
    }
}
