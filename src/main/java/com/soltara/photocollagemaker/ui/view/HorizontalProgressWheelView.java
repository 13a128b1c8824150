package com.soltara.photocollagemaker.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal wheel of tick marks that the user drags sideways. It keeps no value of its own: it
 * reports each drag step to its {@link ScrollingListener}, and the listener turns the distance into
 * whatever value it edits.
 */
public class HorizontalProgressWheelView extends View {

    /**
     * Receives one drag gesture: a start, any number of steps, and an end.
     */
    public interface ScrollingListener {
        void onScrollStart();

        /**
         * @param delta         pixels moved since the last call; dragging the wheel to the left
         *                      gives a positive delta
         * @param totalDistance sum of all deltas since the view was created
         */
        void onScroll(float delta, float totalDistance);

        void onScrollEnd();
    }

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScrollingListener scrollingListener;
    private float lastTouchX;
    private float totalScrollDistance;
    private boolean scrolling;
    private float tickSpacing;
    private float tickWidth;

    public HorizontalProgressWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        tickSpacing = 10 * density;
        tickWidth = 2 * density;
        tickPaint.setColor(Color.LTGRAY);
        tickPaint.setStrokeWidth(tickWidth);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        centerPaint.setColor(Color.WHITE);
        centerPaint.setStrokeWidth(tickWidth * 1.5f);
        centerPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setScrollingListener(ScrollingListener listener) {
        scrollingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float moved = event.getX() - lastTouchX;
                if (moved != 0) {
                    if (!scrolling) {
                        scrolling = true;
                        if (scrollingListener != null) scrollingListener.onScrollStart();
                    }
                    // The ticks follow the finger, so dragging left turns the wheel forward.
                    float delta = -moved;
                    totalScrollDistance += delta;
                    lastTouchX = event.getX();
                    invalidate();
                    if (scrollingListener != null) scrollingListener.onScroll(delta, totalScrollDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (scrolling) {
                    scrolling = false;
                    if (scrollingListener != null) scrollingListener.onScrollEnd();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) return;

        float centerY = getPaddingTop() + height / 2f;
        float tickHalf = height / 4f;
        // The first tick sits at the left edge shifted by the scroll offset modulo one spacing.
        float offset = -(totalScrollDistance % tickSpacing);
        if (offset < 0) offset += tickSpacing;
        int count = (int) (width / tickSpacing) + 2;
        for (int i = 0; i < count; i++) {
            float x = getPaddingLeft() + offset + i * tickSpacing;
            if (x > getPaddingLeft() + width) break;
            // Ticks fade towards both ends of the wheel.
            float edge = Math.min(x - getPaddingLeft(), getPaddingLeft() + width - x) / (width / 2f);
            tickPaint.setAlpha((int) (255 * Math.max(0.15f, Math.min(1f, edge))));
            canvas.drawLine(x, centerY - tickHalf, x, centerY + tickHalf, tickPaint);
        }
        float centerX = getPaddingLeft() + width / 2f;
        canvas.drawLine(centerX, centerY - tickHalf * 1.6f, centerX, centerY + tickHalf * 1.6f, centerPaint);
    }
}
