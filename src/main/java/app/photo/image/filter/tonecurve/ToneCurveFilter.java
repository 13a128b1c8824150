package app.photo.image.filter.tonecurve;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import image.filter.filters.Filter;

/**
 * Tone curve filter: each channel goes through its own curve, then all three through the
 * composite (RGB) curve. Curves are read from a stream in one of two formats:
 * <ul>
 * <li>"acv" (the default): big-endian 16-bit values: version, curve count, then per curve a point
 * count and (output, input) pairs in 0..255. Curves are composite, red, green, blue; missing ones
 * are the identity, and the points are joined by a natural cubic spline.</li>
 * <li>"dat": plain tables of 256 bytes each: red, green, blue, or composite, red, green, blue when
 * 1024 bytes or more are given.</li>
 * </ul>
 * Unreadable data leaves the image unchanged.
 */
public class ToneCurveFilter extends Filter {
    public static final String FORMAT_ACV = "acv";
    public static final String FORMAT_DAT = "dat";

    private byte[] data;
    private String format = FORMAT_ACV;
    private int[][] tables;

    public ToneCurveFilter() {
    }

    /**
     * Reads an "acv" curve file from the stream and closes it.
     *
     * @throws IOException when the stream cannot be read or is not a curve file
     */
    public void load(InputStream stream) throws IOException {
        data = readAll(stream);
        format = FORMAT_ACV;
        tables = parse();
        if (tables == null) {
            throw new IOException("Not a curve file");
        }
    }

    /**
     * Reads the curve data from the stream and closes it. It is interpreted when the filter runs,
     * in the format set by setFormat (default "acv").
     */
    public void loadStream(InputStream stream) throws IOException {
        data = readAll(stream);
        tables = null;
    }

    /**
     * Sets how the loaded data is read: "acv" or "dat".
     */
    public void setFormat(String format) {
        this.format = format;
        tables = null;
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        if (tables == null) {
            tables = parse();
            if (tables == null) {
                return;
            }
        }
        int[] rgb = tables[0];
        int[] red = tables[1];
        int[] green = tables[2];
        int[] blue = tables[3];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = rgb[red[(c >> 16) & 0xff]];
            int g = rgb[green[(c >> 8) & 0xff]];
            int b = rgb[blue[c & 0xff]];
            pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        tables = null;
    }

    /**
     * Builds the composite, red, green and blue tables from data, or null if it cannot be read.
     */
    private int[][] parse() {
        if (data == null) {
            return null;
        }
        return FORMAT_DAT.equalsIgnoreCase(format) ? parseDat(data) : parseAcv(data);
    }

    private static int[][] parseDat(byte[] bytes) {
        if (bytes.length < 768) {
            return null;
        }
        int[][] result = new int[4][];
        int offset = 0;
        if (bytes.length >= 1024) {
            result[0] = table(bytes, 0);
            offset = 256;
        } else {
            result[0] = identity();
        }
        for (int channel = 1; channel <= 3; channel++) {
            result[channel] = table(bytes, offset + (channel - 1) * 256);
        }
        return result;
    }

    private static int[] table(byte[] bytes, int offset) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = bytes[offset + i] & 0xff;
        }
        return t;
    }

    private static int[][] parseAcv(byte[] bytes) {
        if (bytes.length < 4) {
            return null;
        }
        int pos = 2; // version
        int count = readShort(bytes, pos);
        pos += 2;
        if (count < 1) {
            return null;
        }
        int[][] result = new int[4][];
        for (int curve = 0; curve < count; curve++) {
            if (pos + 2 > bytes.length) {
                return null;
            }
            int points = readShort(bytes, pos);
            pos += 2;
            if (points < 1 || pos + points * 4 > bytes.length) {
                return null;
            }
            float[] xs = new float[points];
            float[] ys = new float[points];
            for (int p = 0; p < points; p++) {
                ys[p] = readShort(bytes, pos);
                xs[p] = readShort(bytes, pos + 2);
                pos += 4;
            }
            if (curve < 4) {
                result[curve] = spline(xs, ys);
            }
        }
        for (int i = 0; i < 4; i++) {
            if (result[i] == null) {
                result[i] = identity();
            }
        }
        return result;
    }

    /**
     * Evaluates a natural cubic spline through the points (x ascending) at 0..255; outside the
     * first and last point the curve stays flat.
     */
    private static int[] spline(float[] xs, float[] ys) {
        int n = xs.length;
        int[] out = new int[256];
        if (n == 1) {
            java.util.Arrays.fill(out, clampChannel(ys[0]));
            return out;
        }
        // Second derivatives by the tridiagonal system of a natural spline.
        float[] m = new float[n];
        float[] u = new float[n];
        for (int i = 1; i < n - 1; i++) {
            float hPrev = xs[i] - xs[i - 1];
            float hNext = xs[i + 1] - xs[i];
            if (hPrev <= 0 || hNext <= 0) {
                continue;
            }
            float sig = hPrev / (xs[i + 1] - xs[i - 1]);
            float p = sig * m[i - 1] + 2f;
            m[i] = (sig - 1f) / p;
            float d = (ys[i + 1] - ys[i]) / hNext - (ys[i] - ys[i - 1]) / hPrev;
            u[i] = (6f * d / (xs[i + 1] - xs[i - 1]) - sig * u[i - 1]) / p;
        }
        m[n - 1] = 0f;
        for (int k = n - 2; k >= 0; k--) {
            m[k] = m[k] * m[k + 1] + u[k];
        }
        int seg = 0;
        for (int x = 0; x < 256; x++) {
            float y;
            if (x <= xs[0]) {
                y = ys[0];
            } else if (x >= xs[n - 1]) {
                y = ys[n - 1];
            } else {
                while (seg < n - 2 && x > xs[seg + 1]) {
                    seg++;
                }
                float h = xs[seg + 1] - xs[seg];
                if (h <= 0) {
                    y = ys[seg + 1];
                } else {
                    float a = (xs[seg + 1] - x) / h;
                    float b = (x - xs[seg]) / h;
                    y = a * ys[seg] + b * ys[seg + 1]
                            + ((a * a * a - a) * m[seg] + (b * b * b - b) * m[seg + 1]) * h * h / 6f;
                }
            }
            out[x] = clampChannel(y);
        }
        return out;
    }

    private static int clampChannel(float v) {
        int i = Math.round(v);
        return i < 0 ? 0 : (i > 255 ? 255 : i);
    }

    private static int[] identity() {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = i;
        }
        return t;
    }

    private static int readShort(byte[] bytes, int pos) {
        return ((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff);
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            stream.close();
        }
    }
}
