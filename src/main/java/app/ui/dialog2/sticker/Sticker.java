package app.ui.dialog2.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A shape that a view places over an image. It carries its own placement matrix, which maps the
 * sticker's pixels into the coordinates of the view that shows it.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();

    /**
     * The placement matrix. Callers change it in place to move, scale or rotate the sticker.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the area the sticker covers (opaque inside the shape) with the given paint.
     */
    public abstract void drawMask(Canvas canvas, Matrix matrix, Paint paint);

    /**
     * Draws the sticker's visible outline with the given paint.
     */
    public abstract void drawFrame(Canvas canvas, Matrix matrix, Paint paint);

    /**
     * Frees the sticker's bitmaps. The sticker must not be drawn afterwards.
     */
    public abstract void release();
}
