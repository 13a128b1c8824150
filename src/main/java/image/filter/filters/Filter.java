package image.filter.filters;

import android.graphics.Bitmap;

/**
 * Base of all filters. The engine runs on the CPU: a filter works on the ARGB pixels of a bitmap
 * (alpha is kept), and its intensity mixes the result with the input (1 = full effect, 0 = none).
 * The plain Filter changes nothing.
 */
public class Filter {

    protected float intensity = 1.0f;

    public Filter() {
    }

    /**
     * Sets how strongly the filter shows, 0..1; values outside are clamped when it runs.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * Releases what the filter holds. The plain filter holds nothing.
     */
    public void destroy() {
    }

    /**
     * Returns a new ARGB_8888 bitmap with this filter applied; the source is left unchanged.
     */
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        run(pixels, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Applies the filter to the pixels in place, mixed with the input by the intensity.
     */
    public void run(int[] pixels, int width, int height) {
        float amount = Math.max(0f, Math.min(1f, intensity));
        if (amount <= 0f) {
            return;
        }
        if (amount >= 1f) {
            applyPixels(pixels, width, height);
            return;
        }
        int[] original = pixels.clone();
        applyPixels(pixels, width, height);
        mix(original, pixels, amount);
    }

    /**
     * The filter's own pixel work, in place, at full strength. The plain filter does nothing.
     */
    protected void applyPixels(int[] pixels, int width, int height) {
    }

    /**
     * Mixes each pixel of result back towards original: result = original + (result - original) * amount.
     */
    protected static void mix(int[] original, int[] result, float amount) {
        for (int i = 0; i < result.length; i++) {
            int a = original[i];
            int b = result[i];
            int r = Math.round(((a >> 16) & 0xff) + (((b >> 16) & 0xff) - ((a >> 16) & 0xff)) * amount);
            int g = Math.round(((a >> 8) & 0xff) + (((b >> 8) & 0xff) - ((a >> 8) & 0xff)) * amount);
            int bl = Math.round((a & 0xff) + ((b & 0xff) - (a & 0xff)) * amount);
            result[i] = (b & 0xff000000) | (r << 16) | (g << 8) | bl;
        }
    }

    /**
     * Applies a 4x5 colour matrix (android.graphics.ColorMatrix layout, offsets in 0..255) to the
     * RGB of every pixel; alpha is kept.
     */
    protected static void applyMatrix(int[] pixels, float[] m) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[14]);
            pixels[i] = (c & 0xff000000) | (nr << 16) | (ng << 8) | nb;
        }
    }

    /**
     * Rounds and clamps a channel value to 0..255.
     */
    protected static int clamp(float value) {
        int v = Math.round(value);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
