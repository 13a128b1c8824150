package app.sticker.text;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A drawable item placed on a StickerView. Its matrix maps the item's own coordinates
 * (0..getWidth() x 0..getHeight()) to view pixels.
 */
public abstract class BaseSticker {
    /** Zoom steps scale by this factor. */
    private static final float ZOOM_STEP = 1.1f;
    /** Pixels per move step. */
    private static final float MOVE_STEP = 10f;

    private final Matrix matrix = new Matrix();
    private Matrix scaledMatrix;
    private boolean flippedHorizontally;
    private boolean flippedVertically;

    /** The drawable's intrinsic width, 0 without a drawable. */
    public int getWidth() {
        Drawable d = getDrawable();
        return d != null ? d.getIntrinsicWidth() : 0;
    }

    /** The drawable's intrinsic height, 0 without a drawable. */
    public int getHeight() {
        Drawable d = getDrawable();
        return d != null ? d.getIntrinsicHeight() : 0;
    }

    public abstract Drawable getDrawable();

    public abstract BaseSticker replaceDrawable(@NonNull Drawable drawable);

    public abstract BaseSticker setAlpha(int alpha);

    public abstract int getAlpha();

    /** Draws the item with its own matrix. */
    public abstract void draw(@NonNull Canvas canvas);

    @NonNull
    public Matrix getMatrix() {
        return matrix;
    }

    /** Draws the item with the given matrix instead of its own, e.g. scaled to a saved bitmap. */
    public void draw(@NonNull Canvas canvas, Matrix m) {
        drawWithMatrix(canvas, m);
    }

    public void drawWithMatrix(@NonNull Canvas canvas, Matrix m) {
        Drawable d = getDrawable();
        if (d == null) return;
        canvas.save();
        canvas.concat(m);
        d.setBounds(0, 0, getWidth(), getHeight());
        d.draw(canvas);
        canvas.restore();
    }

    /** Keeps a copy of m scaled by scale, for drawScaled. */
    public void setScaledMatrix(Matrix m, float scale) {
        scaledMatrix = new Matrix(m);
        scaledMatrix.postScale(scale, scale);
    }

    /** Draws with the matrix given to setScaledMatrix, or the own matrix when none was given. */
    public void drawScaled(Canvas canvas, boolean unused) {
        drawWithMatrix(canvas, scaledMatrix != null ? scaledMatrix : matrix);
    }

    /** Frees what the item holds; subclasses with bitmaps extend it. */
    public void release() {
    }

    public void setOpacity(int opacity) {
        setAlpha(opacity);
    }

    /** Rotates by degrees about the item's centre. */
    public void rotate(int degrees) {
        PointF c = getMappedCenterPoint();
        matrix.postRotate(degrees, c.x, c.y);
    }

    public void zoomIn() {
        PointF c = getMappedCenterPoint();
        matrix.postScale(ZOOM_STEP, ZOOM_STEP, c.x, c.y);
    }

    public void zoomOut() {
        PointF c = getMappedCenterPoint();
        matrix.postScale(1f / ZOOM_STEP, 1f / ZOOM_STEP, c.x, c.y);
    }

    /** Moves one step up; the centre is kept inside the bounds view. */
    public void moveUp(View bounds) {
        moveBy(0, -MOVE_STEP, bounds);
    }

    public void moveDown(View bounds) {
        moveBy(0, MOVE_STEP, bounds);
    }

    public void moveLeft(View bounds) {
        moveBy(-MOVE_STEP, 0, bounds);
    }

    public void moveRight(View bounds) {
        moveBy(MOVE_STEP, 0, bounds);
    }

    private void moveBy(float dx, float dy, View bounds) {
        PointF c = getMappedCenterPoint();
        if (bounds != null && bounds.getWidth() > 0 && bounds.getHeight() > 0) {
            dx = Math.max(-c.x, Math.min(bounds.getWidth() - c.x, dx));
            dy = Math.max(-c.y, Math.min(bounds.getHeight() - c.y, dy));
        }
        matrix.postTranslate(dx, dy);
    }

    /** Corners in own coordinates: left-top, right-top, left-bottom, right-bottom (x, y pairs). */
    @NonNull
    public float[] getBoundPoints() {
        int w = getWidth();
        int h = getHeight();
        return new float[]{0, 0, w, 0, 0, h, w, h};
    }

    /** The corners of getBoundPoints mapped to view pixels. */
    @NonNull
    public float[] getMappedBoundPoints() {
        float[] pts = getBoundPoints();
        matrix.mapPoints(pts);
        return pts;
    }

    @NonNull
    public PointF getMappedCenterPoint() {
        float[] pt = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pt);
        return new PointF(pt[0], pt[1]);
    }

    /** True when the view point (x, y) lies on the item. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= getWidth() && pt[1] >= 0 && pt[1] <= getHeight();
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flipped) {
        flippedHorizontally = flipped;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public void setFlippedVertically(boolean flipped) {
        flippedVertically = flipped;
    }
}
