package app.photo.image.filter.intensity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import image.filter.filters.BitmapFilter;

/**
 * Colour lookup filter. Its bitmap is a lookup table image: N x N tiles of L x L cells with
 * L = N * N levels (the common 512 x 512 table is 8 x 8 tiles of 64 x 64). In tile t (row-major)
 * the cell at column x, row y holds the output for red x, green y and blue t, all in level steps;
 * blue is interpolated between neighbouring tiles. The intensity (0..1) mixes the looked-up colour
 * with the original. A missing or malformed table leaves the image unchanged.
 */
public class IntensityFilter extends BitmapFilter {

    public IntensityFilter() {
    }

    /**
     * Reads the lookup table image from the stream and closes it.
     *
     * @throws IOException when the stream cannot be read or holds no image
     */
    public void load(InputStream stream) throws IOException {
        try {
            Bitmap table = BitmapFactory.decodeStream(stream);
            if (table == null) {
                throw new IOException("Not an image");
            }
            setBitmap(table);
        } finally {
            stream.close();
        }
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        Bitmap table = getBitmap();
        if (table == null || table.isRecycled()) {
            return;
        }
        int tw = table.getWidth();
        int th = table.getHeight();
        int levels = (int) Math.round(Math.cbrt((double) tw * th));
        if (levels < 2 || tw % levels != 0) {
            return;
        }
        int tilesPerRow = tw / levels;
        if (tilesPerRow * tilesPerRow != levels || (levels / tilesPerRow) * levels != th) {
            return;
        }
        int[] lut = new int[tw * th];
        table.getPixels(lut, 0, tw, 0, 0, tw, th);
        float step = (levels - 1) / 255f;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int x = Math.round(((c >> 16) & 0xff) * step);
            int y = Math.round(((c >> 8) & 0xff) * step);
            float blue = (c & 0xff) * step;
            int t0 = (int) Math.floor(blue);
            int t1 = Math.min(levels - 1, t0 + 1);
            float f = blue - t0;
            int a = lut[cell(t0, x, y, levels, tilesPerRow, tw)];
            int b = lut[cell(t1, x, y, levels, tilesPerRow, tw)];
            int r = clamp(((a >> 16) & 0xff) + (((b >> 16) & 0xff) - ((a >> 16) & 0xff)) * f);
            int g = clamp(((a >> 8) & 0xff) + (((b >> 8) & 0xff) - ((a >> 8) & 0xff)) * f);
            int bl = clamp((a & 0xff) + ((b & 0xff) - (a & 0xff)) * f);
            pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | bl;
        }
    }

    private static int cell(int tile, int x, int y, int levels, int tilesPerRow, int tableWidth) {
        int left = (tile % tilesPerRow) * levels;
        int top = (tile / tilesPerRow) * levels;
        return (top + y) * tableWidth + left + x;
    }
}
