package app.ui.dialog2.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import image.filter.util.BitmapRecycler;

/**
 * A sticker made of two bitmaps of the same size: a frame drawn on top as the visible outline,
 * and a mask whose opaque pixels mark the inside of the shape.
 */
public class StickerBitmaps extends Sticker {

    private Bitmap frame;
    private Bitmap mask;

    /**
     * Either bitmap may be null (a missing asset); the sticker then draws nothing for it.
     */
    public StickerBitmaps(Bitmap frame, Bitmap mask) {
        this.frame = frame;
        this.mask = mask;
    }

    @Override
    public int getWidth() {
        if (mask != null) {
            return mask.getWidth();
        }
        return frame != null ? frame.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        if (mask != null) {
            return mask.getHeight();
        }
        return frame != null ? frame.getHeight() : 0;
    }

    @Override
    public void drawMask(Canvas canvas, Matrix matrix, Paint paint) {
        if (mask != null && !mask.isRecycled()) {
            canvas.drawBitmap(mask, matrix, paint);
        }
    }

    @Override
    public void drawFrame(Canvas canvas, Matrix matrix, Paint paint) {
        if (frame != null && !frame.isRecycled()) {
            canvas.drawBitmap(frame, matrix, paint);
        }
    }

    @Override
    public void release() {
        BitmapRecycler.recycle(frame);
        BitmapRecycler.recycle(mask);
        frame = null;
        mask = null;
    }
}
