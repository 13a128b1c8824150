package com.soltara.photocollagemaker.ui.view.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.brush.BrushHistory;
import app.brush.BrushListener;
import app.brush.BrushStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent drawing layer laid over a photo. Draw modes: 1 colour (a solid line), 2 neon (a
 * glowing line in the colour with a white core), 3 glitter (stamps of the current magic brush's
 * bitmaps along the finger's path); the eraser clears what was drawn. Strokes are kept for
 * undo/redo and are replayed, scaled, when the view changes size. getBrushBitmap merges them over
 * a given photo.
 */
public class BrushDrawingView extends View {

    public static final int MODE_COLOR = 1;
    public static final int MODE_NEON = 2;
    public static final int MODE_GLITTER = 3;

    /**
     * One glitter stamp: bitmap (shared with its BrushHistory) drawn size px wide, centred on x, y.
     */
    public static class Stroke {
        public Bitmap bitmap;
        public float x;
        public float y;
        public float size;

        public Stroke(Bitmap bitmap, float x, float y, float size) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
            this.size = size;
        }
    }

    /** One undoable action: a path (colour, neon or eraser) or a run of glitter stamps. */
    private static class Entry {
        BrushStroke line;
        boolean neon;
        final List<Stroke> stamps = new ArrayList<>();
        /** View size when it was drawn, so it can be scaled to a new size. */
        int width;
        int height;
    }

    private final List<Entry> done = new ArrayList<>();
    private final List<Entry> undone = new ArrayList<>();
    private final List<BrushHistory> usedBrushes = new ArrayList<>();

    private Bitmap layer;
    private Canvas layerCanvas;

    private float brushSize = 25f;
    private float eraserSize = 50f;
    private int brushColor = Color.WHITE;
    private int drawMode = MODE_COLOR;
    private boolean drawingEnabled = false;
    private boolean erasing = false;
    private boolean touchEnable = true;

    private BrushHistory magicBrush;
    private int curGlitter = 0;
    private BrushListener listener;

    private Entry current;
    private Path currentPath;
    private float lastX;
    private float lastY;
    private float lastStampX;
    private float lastStampY;

    private final float density;

    public BrushDrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushDrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        // BlurMaskFilter (neon) needs software drawing
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** Brush size (0..100 as the panel's bar gives it); the line is size/2 dp wide. */
    public void setBrushSize(int size) {
        brushSize = size;
    }

    public float getBrushSize() {
        return brushSize;
    }

    public void setBrushEraserSize(int size) {
        eraserSize = size;
    }

    /** Sets the eraser size when erasing is true, otherwise the brush size. */
    public void updateBrushSize(int size, boolean erasing) {
        if (erasing) {
            eraserSize = size;
        } else {
            brushSize = size;
        }
    }

    /** True lets touches draw, with the current draw mode (and leaves the eraser). */
    public void setBrushDrawingMode(boolean enabled) {
        drawingEnabled = enabled;
        erasing = false;
    }

    public void setBrushColor(int color) {
        brushColor = color;
    }

    /** 1 colour, 2 neon, 3 glitter; leaves the eraser. Other values fall back to colour. */
    public void setDrawMode(int mode) {
        drawMode = (mode == MODE_NEON || mode == MODE_GLITTER) ? mode : MODE_COLOR;
        erasing = false;
    }

    public void enableEraser() {
        drawingEnabled = true;
        erasing = true;
    }

    /** False lets touches through to the views below and draws nothing. */
    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
        if (!enable) {
            stopDrawing();
        }
    }

    public void setBrushViewChangeListener(BrushListener listener) {
        this.listener = listener;
    }

    /** Glitter brush used in mode 3 and its index in the caller's list; bitmaps load lazily. */
    public void setMagicBrush(BrushHistory brush, int index) {
        magicBrush = brush;
        curGlitter = index;
        if (brush != null && !usedBrushes.contains(brush)) {
            usedBrushes.add(brush);
        }
        if (brush != null) {
            brush.setActive(true);
        }
    }

    public BrushHistory getCurrentMagicBrush() {
        return magicBrush;
    }

    public int getCurGlitter() {
        return curGlitter;
    }

    public boolean undo() {
        return moveLast(done, undone);
    }

    public boolean redo() {
        return moveLast(undone, done);
    }

    /** Moves the last entry of from to to and redraws; false when from is empty. */
    private boolean moveLast(List<Entry> from, List<Entry> to) {
        if (from.isEmpty()) {
            return false;
        }
        if (listener != null) {
            listener.onUndo();
        }
        to.add(from.remove(from.size() - 1));
        redraw();
        if (listener != null) {
            listener.onClear();
        }
        return true;
    }

    /** Ends a stroke in progress, keeping what was drawn. */
    public void stopDrawing() {
        if (current != null) {
            finishStroke();
        }
    }

    /** Frees the drawing layer and the glitter bitmaps; strokes are forgotten. */
    public void release() {
        current = null;
        currentPath = null;
        done.clear();
        undone.clear();
        for (BrushHistory brush : usedBrushes) {
            brush.recycleStrokes();
            brush.recycleBitmaps();
            brush.getStrokes().clear();
        }
        usedBrushes.clear();
        magicBrush = null;
        if (layer != null && !layer.isRecycled()) {
            layer.recycle();
        }
        layer = null;
        layerCanvas = null;
        invalidate();
    }

    /**
     * The strokes merged over source, at source's size (a copy; source is untouched). With a null
     * source the strokes alone are returned at the view's size, or null when the view is unsized.
     */
    public Bitmap getBrushBitmap(Bitmap source) {
        stopDrawing();
        int w;
        int h;
        if (source != null && !source.isRecycled()) {
            w = source.getWidth();
            h = source.getHeight();
        } else {
            w = getWidth();
            h = getHeight();
        }
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (source != null && !source.isRecycled()) {
            canvas.drawBitmap(source, 0, 0, null);
        }
        if (layer != null && !layer.isRecycled()) {
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(layer, null, new Rect(0, 0, w, h), p);
        }
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (layer != null && !layer.isRecycled()) {
            layer.recycle();
        }
        layer = null;
        layerCanvas = null;
        if (w > 0 && h > 0) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            redraw();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null && !layer.isRecycled()) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
        // A colour or neon line in progress is shown live; it goes into the layer when it ends.
        if (current != null && current.line != null && !isEraser(current)) {
            drawLine(canvas, current);
        }
    }

    private void redraw() {
        if (layerCanvas == null) {
            invalidate();
            return;
        }
        layer.eraseColor(Color.TRANSPARENT);
        for (Entry e : done) {
            drawEntry(layerCanvas, e);
        }
        invalidate();
    }

    private void drawEntry(Canvas canvas, Entry e) {
        int save = canvas.save();
        if (e.width > 0 && e.height > 0 && (e.width != getWidth() || e.height != getHeight())) {
            canvas.scale((float) getWidth() / e.width, (float) getHeight() / e.height);
        }
        if (e.line != null) {
            drawLine(canvas, e);
        }
        for (Stroke s : e.stamps) {
            drawStamp(canvas, s);
        }
        canvas.restoreToCount(save);
    }

    private boolean isEraser(Entry e) {
        return e.line != null && e.line.getPaint().getXfermode() != null;
    }

    private void drawLine(Canvas canvas, Entry e) {
        Paint paint = e.line.getPaint();
        if (e.neon) {
            // Glow in the colour, then a thinner white core
            Paint glow = new Paint(paint);
            glow.setMaskFilter(new BlurMaskFilter(paint.getStrokeWidth(), BlurMaskFilter.Blur.NORMAL));
            glow.setStrokeWidth(paint.getStrokeWidth() * 1.6f);
            canvas.drawPath(e.line.getPath(), glow);
            Paint core = new Paint(paint);
            core.setColor(Color.WHITE);
            core.setStrokeWidth(paint.getStrokeWidth() * 0.5f);
            canvas.drawPath(e.line.getPath(), core);
        } else {
            canvas.drawPath(e.line.getPath(), paint);
        }
    }

    private void drawStamp(Canvas canvas, Stroke s) {
        if (s.bitmap == null || s.bitmap.isRecycled()) {
            return;
        }
        float half = s.size / 2f;
        canvas.drawBitmap(s.bitmap, null, new RectF(s.x - half, s.y - half, s.x + half, s.y + half),
                new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
    }

    private float widthPx(float size) {
        return Math.max(1f, size * density / 2f);
    }

    private Paint makePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (erasing) {
            paint.setStrokeWidth(widthPx(eraserSize));
            paint.setColor(Color.BLACK);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setStrokeWidth(widthPx(brushSize));
            paint.setColor(brushColor);
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || !drawingEnabled) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveStroke(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                moveStroke(x, y);
                finishStroke();
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishStroke();
                return true;
            default:
                return true;
        }
    }

    private boolean glitterActive() {
        return !erasing && drawMode == MODE_GLITTER && magicBrush != null
                && magicBrush.getResourceIds() != null && !magicBrush.getResourceIds().isEmpty();
    }

    private void startStroke(float x, float y) {
        current = new Entry();
        current.width = getWidth();
        current.height = getHeight();
        undone.clear();
        lastX = x;
        lastY = y;
        if (glitterActive()) {
            addStamp(x, y);
        } else {
            currentPath = new Path();
            currentPath.moveTo(x, y);
            currentPath.lineTo(x + 0.1f, y);
            current.neon = !erasing && drawMode == MODE_NEON;
            current.line = new BrushStroke(currentPath, makePaint());
            if (isEraser(current) && layerCanvas != null) {
                layerCanvas.drawPath(currentPath, current.line.getPaint());
            }
        }
        if (listener != null) {
            listener.onBrushSelected(this);
        }
        invalidate();
    }

    private void moveStroke(float x, float y) {
        if (current == null) {
            return;
        }
        if (current.line == null) {
            // Glitter: a stamp every 0.8 brush widths along the path
            float step = Math.max(4f, widthPx(brushSize) * 2f * 0.8f);
            float dx = x - lastStampX;
            float dy = y - lastStampY;
            float dist = (float) Math.hypot(dx, dy);
            while (dist >= step) {
                float nx = lastStampX + dx / dist * step;
                float ny = lastStampY + dy / dist * step;
                addStamp(nx, ny);
                dx = x - lastStampX;
                dy = y - lastStampY;
                dist = (float) Math.hypot(dx, dy);
            }
        } else {
            currentPath.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
            // BrushStroke keeps a copy, so it is rebuilt from the growing path
            current.line = new BrushStroke(currentPath, current.line.getPaint());
            if (isEraser(current) && layerCanvas != null) {
                layerCanvas.drawLine(lastX, lastY, x, y, current.line.getPaint());
            }
        }
        lastX = x;
        lastY = y;
        invalidate();
    }

    private void addStamp(float x, float y) {
        int count = magicBrush.getResourceIds().size();
        int index = magicBrush.getIndex() % count;
        Bitmap bitmap = magicBrush.getBitmap(index);
        magicBrush.setIndex((index + 1) % count);
        Stroke stamp = new Stroke(bitmap, x, y, widthPx(brushSize) * 2f);
        current.stamps.add(stamp);
        magicBrush.getStrokes().add(stamp);
        if (layerCanvas != null) {
            drawStamp(layerCanvas, stamp);
        }
        lastStampX = x;
        lastStampY = y;
    }

    private void finishStroke() {
        Entry e = current;
        current = null;
        currentPath = null;
        if (e == null) {
            return;
        }
        if (e.line != null || !e.stamps.isEmpty()) {
            done.add(e);
            if (e.line != null && layerCanvas != null) {
                drawLine(layerCanvas, e);
            }
        }
        invalidate();
        if (listener != null) {
            listener.onBrushUpdated(this);
        }
    }
}
