// Stand-in for simplecropview's CropImageView (com.isseiaoki.simplecropview, not available here):
// a View that shows a bitmap fitted inside it with a movable crop frame on top. The frame is free or
// held to a custom ratio; dragging inside it moves it, dragging a corner resizes it. The cropped
// bitmap is cut from the original by the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image with a crop frame and returns the framed part.
 */
public class CropImageView extends View {

    /** How the frame may be shaped. */
    public enum CropMode {
        /** Any shape. */
        FREE,
        /** Held to the ratio given to setCustomRatio. */
        CUSTOM
    }

    private static final int TOUCH_NONE = 0, TOUCH_MOVE = 1, TOUCH_LT = 2, TOUCH_RT = 3, TOUCH_LB = 4, TOUCH_RB = 5;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1, ratioY = 1;

    /** The crop frame in bitmap pixels. */
    private final RectF frame = new RectF();
    /** Where the bitmap is drawn, in view pixels, and its scale (view px per bitmap px). */
    private final RectF imageRect = new RectF();
    private float scale = 1f;

    private int touchMode = TOUCH_NONE;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        overlayPaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        guidePaint.setColor(0x88FFFFFF);
        guidePaint.setStrokeWidth(density);
        handlePaint.setColor(Color.WHITE);
    }

    /** Shows bitmap and resets the frame to the whole image (or the ratio's largest fit). */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetFrame();
        invalidate();
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
        resetFrame();
        invalidate();
    }

    /** Holds the frame to x:y (mode CUSTOM) and fits it again. */
    public void setCustomRatio(int x, int y) {
        if (x <= 0 || y <= 0) return;
        this.ratioX = x;
        this.ratioY = y;
        setCropMode(CropMode.CUSTOM);
    }

    /** Kept for the caller; frame changes are applied at once in this stand-in. */
    public void setAnimationEnabled(boolean enabled) {
    }

    /** The frame in bitmap pixels, or null when no bitmap is shown. */
    public Rect getCropRect() {
        if (bitmap == null) return null;
        Rect rect = new Rect(Math.round(frame.left), Math.round(frame.top), Math.round(frame.right), Math.round(frame.bottom));
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    /** The framed part of the shown bitmap, or null when no bitmap is shown. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        return cropBitmap(getCropRect(), bitmap);
    }

    /**
     * Cuts rect (bitmap pixels, clamped to the bitmap) out of bitmap. A null or
     * empty rect gives the bitmap itself.
     */
    public static Bitmap cropBitmap(Rect rect, Bitmap bitmap) {
        if (bitmap == null) return null;
        if (rect == null) return bitmap;
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || r.width() <= 0 || r.height() <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    private void resetFrame() {
        if (bitmap == null) {
            frame.setEmpty();
            return;
        }
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        if (cropMode == CropMode.FREE) {
            frame.set(0, 0, bw, bh);
            return;
        }
        float w = bw, h = bw * ratioY / ratioX;
        if (h > bh) {
            h = bh;
            w = bh * ratioX / ratioY;
        }
        float left = (bw - w) / 2f, top = (bh - h) / 2f;
        frame.set(left, top, left + w, top + h);
    }

    private void updateImageRect() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float pad = 16 * density;
        float availW = Math.max(1, getWidth() - 2 * pad), availH = Math.max(1, getHeight() - 2 * pad);
        scale = Math.min(availW / bitmap.getWidth(), availH / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2f, top = (getHeight() - h) / 2f;
        imageRect.set(left, top, left + w, top + h);
    }

    private RectF frameOnView() {
        return new RectF(imageRect.left + frame.left * scale, imageRect.top + frame.top * scale,
                imageRect.left + frame.right * scale, imageRect.top + frame.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        updateImageRect();
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        RectF f = frameOnView();
        // dim the image outside the frame
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, f.top, overlayPaint);
        canvas.drawRect(imageRect.left, f.bottom, imageRect.right, imageRect.bottom, overlayPaint);
        canvas.drawRect(imageRect.left, f.top, f.left, f.bottom, overlayPaint);
        canvas.drawRect(f.right, f.top, imageRect.right, f.bottom, overlayPaint);
        // thirds guide lines, the frame and its corner handles
        for (int i = 1; i < 3; i++) {
            float x = f.left + f.width() * i / 3f, y = f.top + f.height() * i / 3f;
            canvas.drawLine(x, f.top, x, f.bottom, guidePaint);
            canvas.drawLine(f.left, y, f.right, y, guidePaint);
        }
        canvas.drawRect(f, framePaint);
        float r = 5 * density;
        canvas.drawCircle(f.left, f.top, r, handlePaint);
        canvas.drawCircle(f.right, f.top, r, handlePaint);
        canvas.drawCircle(f.left, f.bottom, r, handlePaint);
        canvas.drawCircle(f.right, f.bottom, r, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale <= 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = hitTest(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                if (touchMode != TOUCH_NONE) getParent().requestDisallowInterceptTouchEvent(true);
                return touchMode != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_NONE) return false;
                float dx = (event.getX() - lastX) / scale, dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                if (touchMode == TOUCH_MOVE) moveFrame(dx, dy);
                else resizeFrame(dx, dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return false;
    }

    private int hitTest(float x, float y) {
        RectF f = frameOnView();
        float slop = 24 * density;
        if (near(x, y, f.left, f.top, slop)) return TOUCH_LT;
        if (near(x, y, f.right, f.top, slop)) return TOUCH_RT;
        if (near(x, y, f.left, f.bottom, slop)) return TOUCH_LB;
        if (near(x, y, f.right, f.bottom, slop)) return TOUCH_RB;
        if (f.contains(x, y)) return TOUCH_MOVE;
        return TOUCH_NONE;
    }

    private static boolean near(float x, float y, float px, float py, float slop) {
        return Math.abs(x - px) <= slop && Math.abs(y - py) <= slop;
    }

    private void moveFrame(float dx, float dy) {
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        dx = Math.max(-frame.left, Math.min(dx, bw - frame.right));
        dy = Math.max(-frame.top, Math.min(dy, bh - frame.bottom));
        frame.offset(dx, dy);
    }

    /** Moves the touched corner; the opposite corner stays. A custom ratio is kept. */
    private void resizeFrame(float dx, float dy) {
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float min = Math.min(48 * density / scale, Math.min(bw, bh));
        boolean left = touchMode == TOUCH_LT || touchMode == TOUCH_LB;
        boolean top = touchMode == TOUCH_LT || touchMode == TOUCH_RT;
        float anchorX = left ? frame.right : frame.left, anchorY = top ? frame.bottom : frame.top;
        float w = frame.width() + (left ? -dx : dx), h = frame.height() + (top ? -dy : dy);
        float maxW = left ? anchorX : bw - anchorX, maxH = top ? anchorY : bh - anchorY;
        if (cropMode == CropMode.CUSTOM) {
            float ratio = (float) ratioX / ratioY;
            // follow the larger change, then fit the ratio inside the bounds
            if (Math.abs(w - frame.width()) >= Math.abs(h - frame.height()) * ratio) h = w / ratio;
            else w = h * ratio;
            if (w > maxW) {
                w = maxW;
                h = w / ratio;
            }
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
            if (w < min || h < min) return;
        } else {
            w = Math.max(min, Math.min(w, maxW));
            h = Math.max(min, Math.min(h, maxH));
        }
        float l = left ? anchorX - w : anchorX, t = top ? anchorY - h : anchorY;
        frame.set(l, t, l + w, t + h);
    }
}
