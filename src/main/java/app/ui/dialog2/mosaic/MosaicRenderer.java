package app.ui.dialog2.mosaic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.ui.dialog2.mosaic.MosaicShapes.Shape;
import app.ui.dialog2.mosaic.MosaicShapes.ShapeKind;

/**
 * Renders shape mosaics: each layer lays a grid of shapes over the picture and fills every shape
 * with the average colour of the source pixels it covers.
 */
public final class MosaicRenderer {

    private MosaicRenderer() {
    }

    /**
     * Returns a new transparent bitmap of the source's size holding the shape layers, drawn in
     * order (later layers on top). The source is read only; it is neither changed nor recycled.
     */
    public static Bitmap render(Bitmap source, Shape... shapes) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        RectF bounds = new RectF();
        for (Shape shape : shapes) {
            if (shape == null) {
                continue;
            }
            float pitchX = shape.getSize();
            float pitchY = Math.max(1f, shape.getSize() * shape.getRatio());
            float shapeW = shape.getSpacing();
            float shapeH = shape.getSpacing() * shape.getRatio();
            // The grid starts one cell before the edge so shifted grids still cover it
            float startX = (shape.getOffset() % pitchX) - pitchX;
            float startY = (shape.getOffset() % pitchY) - pitchY;
            for (float top = startY; top < height; top += pitchY) {
                for (float left = startX; left < width; left += pitchX) {
                    float cx = left + pitchX / 2f;
                    float cy = top + pitchY / 2f;
                    bounds.set(cx - shapeW / 2f, cy - shapeH / 2f, cx + shapeW / 2f, cy + shapeH / 2f);
                    if (bounds.right <= 0 || bounds.bottom <= 0 || bounds.left >= width || bounds.top >= height) {
                        continue;
                    }
                    paint.setColor(averageColor(pixels, width, height, shape.getKind(), bounds));
                    drawShape(canvas, shape.getKind(), bounds, path, paint);
                }
            }
        }
        return out;
    }

    private static void drawShape(Canvas canvas, ShapeKind kind, RectF bounds, Path path, Paint paint) {
        switch (kind) {
            case Circle:
                canvas.drawOval(bounds, paint);
                break;
            case Diamond:
                path.reset();
                path.moveTo(bounds.centerX(), bounds.top);
                path.lineTo(bounds.right, bounds.centerY());
                path.lineTo(bounds.centerX(), bounds.bottom);
                path.lineTo(bounds.left, bounds.centerY());
                path.close();
                canvas.drawPath(path, paint);
                break;
            case Square:
            default:
                canvas.drawRect(bounds, paint);
                break;
        }
    }

    /**
     * Average colour of the picture's pixels inside the shape, sampled on a grid for large
     * shapes. The bounds must overlap the picture.
     */
    private static int averageColor(int[] pixels, int width, int height, ShapeKind kind, RectF bounds) {
        int left = Math.max(0, (int) Math.floor(bounds.left));
        int top = Math.max(0, (int) Math.floor(bounds.top));
        // Pixels start at their index, so a shape ending at 16 covers columns up to 15.
        int right = Math.min(width - 1, (int) Math.ceil(bounds.right) - 1);
        int bottom = Math.min(height - 1, (int) Math.ceil(bounds.bottom) - 1);
        int step = Math.max(1, (int) (Math.max(bounds.width(), bounds.height()) / 16f));
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        float halfW = Math.max(0.5f, bounds.width() / 2f);
        float halfH = Math.max(0.5f, bounds.height() / 2f);
        long a = 0, r = 0, g = 0, b = 0;
        int count = 0;
        for (int y = top; y <= bottom; y += step) {
            float dy = (y + 0.5f - cy) / halfH;
            for (int x = left; x <= right; x += step) {
                float dx = (x + 0.5f - cx) / halfW;
                if (kind == ShapeKind.Circle && dx * dx + dy * dy > 1f) {
                    continue;
                }
                if (kind == ShapeKind.Diamond && Math.abs(dx) + Math.abs(dy) > 1f) {
                    continue;
                }
                int c = pixels[y * width + x];
                a += Color.alpha(c);
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                count++;
            }
        }
        if (count == 0) {
            // A shape smaller than one sample still takes the colour at its center
            int x = Math.min(width - 1, Math.max(0, (int) cx));
            int y = Math.min(height - 1, Math.max(0, (int) cy));
            return pixels[y * width + x];
        }
        return Color.argb((int) (a / count), (int) (r / count), (int) (g / count), (int) (b / count));
    }
}
