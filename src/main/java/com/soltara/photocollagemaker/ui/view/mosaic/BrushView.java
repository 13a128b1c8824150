package com.soltara.photocollagemaker.ui.view.mosaic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Draws the brush cursor over the picture. The owner sets the public fields and invalidates.
 * In mode 0 the circle sits on the finger (centerX, centerY); in mode 1 it is raised by offset
 * pixels, where the stroke lands, and a small dot marks the finger.
 */
public class BrushView extends View {

    public float offset;
    public float centerX;
    public float centerY;
    public float radius;

    private int mode = 0;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3f);
        circlePaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x40FFFFFF);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xFFFF4081);
    }

    /**
     * 0: circle on the finger; 1: circle raised by offset with a dot on the finger.
     */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) {
            return;
        }
        float cy = mode == 1 ? centerY - offset : centerY;
        canvas.drawCircle(centerX, cy, radius, fillPaint);
        canvas.drawCircle(centerX, cy, radius, circlePaint);
        if (mode == 1) {
            canvas.drawCircle(centerX, centerY, Math.max(4f, radius / 8f), dotPaint);
        }
    }
}
