package app.bitmap.effect;

import android.graphics.Bitmap;

/**
 * Blur on the CPU: two rounds of a separable box blur (close to a Gaussian) over all four
 * channels, edges clamped.
 */
public class StackBlur {

    private StackBlur() {
    }

    /**
     * Blurs the bitmap with the given radius in pixels. When reuseInput is true and the input is
     * mutable, the result is written into the input and returned; otherwise a new ARGB_8888
     * bitmap is returned. A radius below 1 gives an unblurred copy (or the input itself). Null in,
     * null out.
     */
    public static Bitmap blur(Bitmap input, int radius, boolean reuseInput) {
        if (input == null) {
            return null;
        }
        Bitmap bitmap = reuseInput && input.isMutable() && input.getConfig() == Bitmap.Config.ARGB_8888
                ? input : input.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        for (int round = 0; round < 2; round++) {
            boxPass(pixels, temp, w, h, radius, true);
            boxPass(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box pass along rows (horizontal) or columns, from src into dst, with a running sum.
     */
    private static void boxPass(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            long sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = -radius; k <= radius; k++) {
                int c = src[start + clampIndex(k, len) * step];
                sa += (c >>> 24);
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[start + i * step] = ((int) (sa / window) << 24) | ((int) (sr / window) << 16)
                        | ((int) (sg / window) << 8) | (int) (sb / window);
                int out = src[start + clampIndex(i - radius, len) * step];
                int in = src[start + clampIndex(i + radius + 1, len) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clampIndex(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
