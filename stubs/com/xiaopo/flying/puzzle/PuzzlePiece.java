// Stand-in for the com.xiaopo.flying.puzzle collage library (not served here): one photo of a
// collage with its own rotate/flip matrix. Own code, written from this app's calls.
package com.xiaopo.flying.puzzle;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A drawable placed in one cell. Rotations and flips are kept in a matrix around the drawable's
 * centre and are applied in the order they were made, as seen on screen.
 */
public class PuzzlePiece {
    private Drawable drawable;
    private final Matrix matrix = new Matrix();

    public PuzzlePiece(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /** Swaps the picture and keeps the rotation and flips. */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void postRotate(float degrees) {
        matrix.postRotate(degrees);
    }

    public void postFlipHorizontally() {
        matrix.postScale(-1f, 1f);
    }

    public void postFlipVertically() {
        matrix.postScale(1f, -1f);
    }

    /**
     * Draws the drawable centre-cropped into cell, clipped to a rectangle with corner radius
     * radius. Nothing is drawn for a null drawable or an empty cell.
     */
    public void draw(Canvas canvas, RectF cell, float radius) {
        if (drawable == null || cell.width() <= 0 || cell.height() <= 0) {
            return;
        }
        int iw = drawable.getIntrinsicWidth();
        int ih = drawable.getIntrinsicHeight();
        if (iw <= 0 || ih <= 0) {
            iw = (int) cell.width();
            ih = (int) cell.height();
        }
        // Size of the picture after its own rotation/flip
        RectF bounds = new RectF(-iw / 2f, -ih / 2f, iw / 2f, ih / 2f);
        matrix.mapRect(bounds);
        float scale = Math.max(cell.width() / bounds.width(), cell.height() / bounds.height());

        Matrix m = new Matrix();
        m.setTranslate(-iw / 2f, -ih / 2f);
        m.postConcat(matrix);
        m.postScale(scale, scale);
        m.postTranslate(cell.centerX(), cell.centerY());

        int save = canvas.save();
        if (radius > 0) {
            Path clip = new Path();
            clip.addRoundRect(cell, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        } else {
            canvas.clipRect(cell);
        }
        canvas.concat(m);
        drawable.setBounds(0, 0, iw, ih);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }
}
