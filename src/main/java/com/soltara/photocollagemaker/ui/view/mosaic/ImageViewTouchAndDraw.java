package com.soltara.photocollagemaker.ui.view.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import static image.filter.util.BitmapRecycler.recycle;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A zoomable image view whose shown bitmap can be painted on by its touch listener (the mosaic
 * screen erases a mask layer with the brush). Each touch that changes the bitmap's pixels is
 * recorded, so undo and redo restore the pixels of the same bitmap in place.
 */
public class ImageViewTouchAndDraw extends ImageViewTouch {

    /** What a touch does: move and zoom the image, or leave it in place for painting. */
    public enum DrawMode {
        IMAGE,
        PAINT
    }

    private static final int MAX_HISTORY = 5;

    private DrawMode drawMode = DrawMode.IMAGE;
    private final Deque<Bitmap> undoStack = new ArrayDeque<>();
    private final Deque<Bitmap> redoStack = new ArrayDeque<>();
    private Bitmap beforeTouch;
    private Bitmap historyOwner;

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        // The hosting layout is sized to the picture, so the picture fills the view
        setDisplayType(DisplayType.FIT_TO_SCREEN);
    }

    public void setDrawMode(DrawMode mode) {
        drawMode = mode;
    }

    /**
     * The user zoom on top of the fitted base scale (1 when not zoomed).
     */
    public float getCurrentZoom() {
        return getScale();
    }

    /**
     * The user pan (translation of the zoom matrix) in view pixels.
     */
    public PointF getTransForm() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawMode == DrawMode.PAINT) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Records the shown bitmap before a touch and, when the touch changed it, keeps that copy as
     * an undo step.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            Bitmap current = currentBitmap();
            syncHistoryOwner(current);
            recycle(beforeTouch);
            beforeTouch = current != null ? current.copy(Bitmap.Config.ARGB_8888, false) : null;
        }
        boolean handled = super.dispatchTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && beforeTouch != null) {
            Bitmap current = currentBitmap();
            if (current != null && current == historyOwner && !current.sameAs(beforeTouch)) {
                pushLimited(undoStack, beforeTouch);
                clear(redoStack);
            } else {
                recycle(beforeTouch);
            }
            beforeTouch = null;
        }
        return handled;
    }

    /**
     * Puts back the pixels from before the last painting touch.
     */
    public void undo() {
        Bitmap current = currentBitmap();
        syncHistoryOwner(current);
        if (current == null || undoStack.isEmpty()) {
            return;
        }
        Bitmap previous = undoStack.pop();
        pushLimited(redoStack, current.copy(Bitmap.Config.ARGB_8888, false));
        restore(current, previous);
    }

    /**
     * Applies again the last painting touch taken back by undo.
     */
    public void redo() {
        Bitmap current = currentBitmap();
        syncHistoryOwner(current);
        if (current == null || redoStack.isEmpty()) {
            return;
        }
        Bitmap next = redoStack.pop();
        pushLimited(undoStack, current.copy(Bitmap.Config.ARGB_8888, false));
        restore(current, next);
    }

    /**
     * History belongs to one bitmap; once another bitmap is shown, a new history starts.
     */
    private void syncHistoryOwner(Bitmap current) {
        if (current != historyOwner) {
            clear(undoStack);
            clear(redoStack);
            historyOwner = current;
        }
    }

    private void restore(Bitmap target, Bitmap pixels) {
        if (target.isMutable()) {
            Canvas canvas = new Canvas(target);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(pixels, 0, 0, new Paint());
        }
        pixels.recycle();
        invalidate();
    }

    private Bitmap currentBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof IBitmapDrawable) {
            Bitmap bitmap = ((IBitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    private static void pushLimited(Deque<Bitmap> stack, Bitmap bitmap) {
        stack.push(bitmap);
        while (stack.size() > MAX_HISTORY) {
            recycle(stack.removeLast());
        }
    }

    private static void clear(Deque<Bitmap> stack) {
        while (!stack.isEmpty()) {
            recycle(stack.pop());
        }
    }
}
