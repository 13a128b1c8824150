package app.photo.image.filter.vignette;

import android.graphics.Bitmap;
import android.graphics.PointF;

import image.filter.filters.BitmapFilter;

/**
 * Circular vignette. Around the centre (relative coordinates, 0.5/0.5 is the middle) the image is
 * kept up to innerRadius; from there to outerRadius it fades into the vignette, which is the bitmap
 * stretched over the image, or black without one. Radii are fractions of the shorter side, so the
 * shape stays a circle on any image. The intensity mixes the result with the original.
 */
public class CircleVignetteFilter extends BitmapFilter {
    private final PointF center;
    private final float innerRadius;
    private final float outerRadius;

    public CircleVignetteFilter(PointF center, float innerRadius, float outerRadius) {
        this.center = center != null ? new PointF(center.x, center.y) : new PointF(0.5f, 0.5f);
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
    }

    public PointF getCenter() {
        return center;
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        Bitmap bitmap = getBitmap();
        int[] over = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap scaled = bitmap.getWidth() == width && bitmap.getHeight() == height
                    ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
            over = new int[width * height];
            scaled.getPixels(over, 0, width, 0, 0, width, height);
            if (scaled != bitmap) {
                scaled.recycle();
            }
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                float d = distance((x + 0.5f) / width, (y + 0.5f) / height, width, height);
                float amount = smoothStep(innerRadius, outerRadius, d);
                if (amount <= 0f) {
                    continue;
                }
                int top = over != null ? over[i] : 0xff000000;
                amount *= ((top >>> 24) & 0xff) / 255f;
                int c = pixels[i];
                int r = clamp(((c >> 16) & 0xff) + (((top >> 16) & 0xff) - ((c >> 16) & 0xff)) * amount);
                int g = clamp(((c >> 8) & 0xff) + (((top >> 8) & 0xff) - ((c >> 8) & 0xff)) * amount);
                int b = clamp((c & 0xff) + ((top & 0xff) - (c & 0xff)) * amount);
                pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
            }
        }
    }

    /**
     * Distance of the point (relative coordinates) from the centre, in fractions of the shorter
     * side.
     */
    protected float distance(float x, float y, int width, int height) {
        float shorter = Math.min(width, height);
        float dx = (x - center.x) * width / shorter;
        float dy = (y - center.y) * height / shorter;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float smoothStep(float edge0, float edge1, float x) {
        if (edge1 <= edge0) {
            return x < edge0 ? 0f : 1f;
        }
        float t = Math.max(0f, Math.min(1f, (x - edge0) / (edge1 - edge0)));
        return t * t * (3f - 2f * t);
    }
}
