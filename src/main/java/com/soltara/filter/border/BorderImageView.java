package com.soltara.filter.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for border thumbnails. It can draw a frame around its bounds and, on top of the
 * image, an overlay bitmap (such as a selection mark) centred in the view over a dimmed image.
 */
public class BorderImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF borderRect = new RectF();
    private final Rect overlaySrc = new Rect();
    private final RectF overlayDst = new RectF();
    private boolean showBorder = false;
    private boolean showOverlay = false;
    private Bitmap overlay;

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.rgb(0, 235, 232));
        borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows or hides the frame drawn around the view.
     */
    public void setShowBorder(boolean showBorder) {
        if (this.showBorder != showBorder) {
            this.showBorder = showBorder;
            invalidate();
        }
    }

    /**
     * Shows (true) or hides (false) the overlay bitmap; the bitmap is kept either way so a later
     * call can show it. A null bitmap draws nothing.
     */
    public void setOverlay(boolean show, Bitmap overlay) {
        this.showOverlay = show;
        this.overlay = overlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (showOverlay && overlay != null && !overlay.isRecycled()) {
            canvas.drawColor(0x66000000);
            // The overlay fits within half of the smaller side, keeping its aspect ratio.
            float box = Math.min(width, height) / 2f;
            float scale = Math.min(box / overlay.getWidth(), box / overlay.getHeight());
            float w = overlay.getWidth() * scale;
            float h = overlay.getHeight() * scale;
            overlaySrc.set(0, 0, overlay.getWidth(), overlay.getHeight());
            overlayDst.set((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
            canvas.drawBitmap(overlay, overlaySrc, overlayDst, overlayPaint);
        }
        if (showBorder) {
            float inset = borderPaint.getStrokeWidth() / 2f;
            borderRect.set(inset, inset, width - inset, height - inset);
            canvas.drawRect(borderRect, borderPaint);
        }
    }
}
