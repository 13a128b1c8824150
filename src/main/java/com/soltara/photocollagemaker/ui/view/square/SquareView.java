package com.soltara.photocollagemaker.ui.view.square;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import app.bitmap.effect.BitmapCropper;
import app.bitmap.effect.StackBlur;

/**
 * Fixed-size canvas of the square editor. It draws the source photo fitted (centred, aspect kept)
 * inside width x height over a background, which is a blurred photo, a solid colour or a bitmap,
 * and draws the border bitmap over the photo. {@link #getResultBitmap()} renders the same
 * composite at width x height.
 */
@SuppressLint("ViewConstructor")
public class SquareView extends View {
    /** Background bitmap repeated from the top-left corner (a bitmap of the view's size fills it once). */
    public static final int MODE_TILE = 0;
    /** Background bitmap stretched over the whole view. */
    public static final int MODE_STRETCH = 1;

    private final int viewWidth;
    private final int viewHeight;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Bitmap sourceBitmap;
    private Bitmap backgroundBitmap;
    /** True when backgroundBitmap was made here (blur/crop) and may be recycled here. */
    private boolean ownsBackground = false;
    private Bitmap borderBitmap;
    private int backgroundColor = Color.WHITE;
    private int backgroundMode = MODE_TILE;
    private int cascadeNumber = 1;

    /**
     * @param width  width of the square in pixels
     * @param height height of the square in pixels
     * @param src    the photo drawn in the middle
     */
    public SquareView(Context context, int width, int height, Bitmap src) {
        super(context);
        this.viewWidth = Math.max(1, width);
        this.viewHeight = Math.max(1, height);
        this.sourceBitmap = src;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Uses the photo, centre-cropped to the view and blurred by radius (0 = no blur), as the
     * background.
     *
     * @param layer  background layer; there is one, callers pass 0
     * @param keep   callers pass false; the previous background is always replaced
     * @param radius blur radius, 0..25
     * @param bg     the photo to blur; it is not changed or kept
     */
    public void setBlurBackground(int layer, boolean keep, int radius, Bitmap bg) {
        if (bg == null || bg.isRecycled()) {
            return;
        }
        Bitmap cropped = BitmapCropper.getInstance().centerCrop(bg, viewWidth, viewHeight);
        if (cropped == null) {
            return;
        }
        Bitmap result = cropped;
        if (radius > 0) {
            result = StackBlur.blur(cropped, radius, false);
            if (result == null) {
                result = cropped;
            } else if (result != cropped && cropped != bg) {
                cropped.recycle();
            }
        }
        replaceBackground(result, result != bg);
        backgroundMode = MODE_TILE;
        invalidate();
    }

    /** @param mode {@link #MODE_TILE} (0) or {@link #MODE_STRETCH} (1), how a background bitmap is laid out */
    public void setBackgroundMode(int mode) {
        this.backgroundMode = mode;
        invalidate();
    }

    /** Fills the background with a solid colour (the background bitmap is dropped). */
    public void setPatternPaintColor(int color) {
        this.backgroundColor = color;
        replaceBackground(null, false);
        invalidate();
    }

    /**
     * Uses a bitmap (gradient or pattern) as the background, laid out by the background mode.
     *
     * @param layer background layer; there is one, callers pass 0
     */
    public void setBackgroundBitmap(int layer, Bitmap bitmap) {
        replaceBackground(bitmap, false);
        invalidate();
    }

    /** Sets the border drawn over the photo (the size of the source bitmap), or null for none. */
    public void setBorderBitmap(Bitmap border) {
        this.borderBitmap = border;
        invalidate();
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void setSourceBitmap(Bitmap src) {
        this.sourceBitmap = src;
        invalidate();
    }

    /** @return true when more than one nested copy of the photo was asked for. */
    public boolean isCascadeEnabled() {
        return cascadeNumber > 1;
    }

    /** Keeps how many nested copies of the photo are asked for (1 = a single photo); one is drawn. */
    public void setCascadeNumber(int number) {
        this.cascadeNumber = Math.max(1, number);
    }

    /** @return a new width x height bitmap holding background, photo and border. */
    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(result));
        return result;
    }

    /** Recycles the bitmaps this view made and drops every reference; the view draws nothing after. */
    public void release() {
        replaceBackground(null, false);
        sourceBitmap = null;
        borderBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        drawBackground(canvas);
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        RectF photoRect = fitRect(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        canvas.drawBitmap(sourceBitmap, null, photoRect, bitmapPaint);
        if (borderBitmap != null && !borderBitmap.isRecycled()) {
            canvas.drawBitmap(borderBitmap, null, photoRect, bitmapPaint);
        }
    }

    private void drawBackground(Canvas canvas) {
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            canvas.drawColor(backgroundColor);
            return;
        }
        if (backgroundMode == MODE_TILE) {
            backgroundPaint.setShader(new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(0, 0, viewWidth, viewHeight, backgroundPaint);
            backgroundPaint.setShader(null);
        } else {
            canvas.drawBitmap(backgroundBitmap, null, new RectF(0, 0, viewWidth, viewHeight), bitmapPaint);
        }
    }

    /** The largest rect of the bitmap's aspect that fits in the view, centred. */
    private RectF fitRect(int bitmapWidth, int bitmapHeight) {
        float scale = Math.min((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
        float w = bitmapWidth * scale;
        float h = bitmapHeight * scale;
        float left = (viewWidth - w) / 2f;
        float top = (viewHeight - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    private void replaceBackground(Bitmap bitmap, boolean owned) {
        if (ownsBackground && backgroundBitmap != null && backgroundBitmap != bitmap && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = bitmap;
        ownsBackground = owned && bitmap != null;
    }
}
