package image.filter.adjust;

import image.filter.filters.Filter;

/**
 * Tone as local contrast: above 0 sharpens (unsharp mask over a 3x3 blur), below 0 softens
 * towards that blur; 0 leaves the image as it is. Range -1..1.
 */
public class ToneFilter extends Filter {

    private float tone;

    public ToneFilter(float tone) {
        this.tone = tone;
    }

    public void setTone(float tone) {
        this.tone = tone;
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        if (tone == 0f) {
            return;
        }
        int[] src = pixels.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sr = 0, sg = 0, sb = 0, n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    int yy = y + dy;
                    if (yy < 0 || yy >= height) continue;
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx;
                        if (xx < 0 || xx >= width) continue;
                        int c = src[yy * width + xx];
                        sr += (c >> 16) & 0xff;
                        sg += (c >> 8) & 0xff;
                        sb += c & 0xff;
                        n++;
                    }
                }
                int i = y * width + x;
                int c = src[i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // tone > 0: c + tone * 2 * (c - blur); tone < 0: c moves towards blur.
                float k = tone > 0 ? tone * 2f : tone;
                pixels[i] = (c & 0xff000000)
                        | (clamp(r + k * (r - sr / (float) n)) << 16)
                        | (clamp(g + k * (g - sg / (float) n)) << 8)
                        | clamp(b + k * (b - sb / (float) n));
            }
        }
    }
}
