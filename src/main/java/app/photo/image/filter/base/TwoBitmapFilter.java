package app.photo.image.filter.base;

import android.graphics.Bitmap;

import image.filter.filters.Filter;

/**
 * A filter with two extra inputs that maps the image between them by brightness: dark pixels take
 * the colour of the first bitmap, light pixels that of the second, and the tones in between a mix.
 * Both bitmaps are stretched over the image, so two 1x1 colour bitmaps give a duotone. The bitmaps
 * belong to the caller; destroy() does not recycle them. Without both bitmaps the image is kept.
 */
public class TwoBitmapFilter extends Filter {
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;

    public TwoBitmapFilter() {
    }

    /**
     * The input shown in the shadows.
     */
    public void setFirstBitmap(Bitmap bitmap) {
        this.firstBitmap = bitmap;
    }

    /**
     * The input shown in the highlights.
     */
    public void setSecondBitmap(Bitmap bitmap) {
        this.secondBitmap = bitmap;
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        if (firstBitmap == null || firstBitmap.isRecycled()
                || secondBitmap == null || secondBitmap.isRecycled()) {
            return;
        }
        int[] first = stretch(firstBitmap, width, height);
        int[] second = stretch(secondBitmap, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = combine(pixels[i], first[i], second[i]);
        }
    }

    /**
     * Mixes first towards second by the luminance of pixel (Rec. 601 weights); alpha is kept.
     */
    protected int combine(int pixel, int first, int second) {
        float lum = (0.299f * ((pixel >> 16) & 0xff) + 0.587f * ((pixel >> 8) & 0xff)
                + 0.114f * (pixel & 0xff)) / 255f;
        int r = clamp(((first >> 16) & 0xff) + (((second >> 16) & 0xff) - ((first >> 16) & 0xff)) * lum);
        int g = clamp(((first >> 8) & 0xff) + (((second >> 8) & 0xff) - ((first >> 8) & 0xff)) * lum);
        int b = clamp((first & 0xff) + ((second & 0xff) - (first & 0xff)) * lum);
        return (pixel & 0xff000000) | (r << 16) | (g << 8) | b;
    }

    /**
     * The bitmap's pixels scaled to width x height.
     */
    protected static int[] stretch(Bitmap bitmap, int width, int height) {
        Bitmap scaled = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] out = new int[width * height];
        scaled.getPixels(out, 0, width, 0, 0, width, height);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return out;
    }
}
