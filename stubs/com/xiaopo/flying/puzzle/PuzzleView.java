// Stand-in for the com.xiaopo.flying.puzzle collage library (not served here): a View that lays
// photos out in the cells of a PuzzleLayout. Own code, written from this app's calls.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws piece i centre-cropped into cell i of the layout, with piecePadding between cells and
 * around the edge and pieceRadian as the corner radius. Cells without a piece are drawn as empty
 * frames. A tap selects the piece under it (a second tap on it clears the selection); the
 * selected piece is the one rotate/flip/replace work on. draw(Canvas) renders the whole collage,
 * background included, so a bitmap of it is a Canvas over a Bitmap plus draw.
 */
public class PuzzleView extends View {

    /** Selection callbacks. */
    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);

        void onPieceUnSelected();
    }

    private PuzzleLayout puzzleLayout;
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private float piecePadding = 0f;
    private float pieceRadian = 0f;
    private boolean needDrawLine = false;
    private boolean needDrawOuterLine = false;
    private boolean touchEnable = true;
    private int handlingIndex = -1;
    private OnPieceSelectedListener listener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float downX;
    private float downY;

    public PuzzleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Math.max(1f, 2f * density));
        linePaint.setColor(Color.WHITE);
        emptyPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(0x33888888);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(Math.max(1f, 3f * density));
        selectedPaint.setColor(0xFF2196F3);
    }

    /** Uses layout for the cells; the pieces stay and are matched to cells by index. */
    public void setPuzzleLayout(PuzzleLayout layout) {
        this.puzzleLayout = layout;
        if (handlingIndex >= cellCount()) {
            handlingIndex = -1;
        }
        invalidate();
    }

    public void addPiece(Bitmap bitmap) {
        addPiece(new BitmapDrawable(getResources(), bitmap));
    }

    public void addPiece(Drawable drawable) {
        addPiece(new PuzzlePiece(drawable));
    }

    public void addPiece(PuzzlePiece piece) {
        pieces.add(piece);
        invalidate();
    }

    /** Replaces the picture of piece index; its rotation and flips are kept. */
    public void replace(int index, Bitmap bitmap) {
        replace(index, new BitmapDrawable(getResources(), bitmap));
    }

    public void replace(int index, Drawable drawable) {
        if (index < 0 || index >= pieces.size()) {
            return;
        }
        pieces.get(index).setDrawable(drawable);
        invalidate();
    }

    public void removePiece(int index) {
        if (index < 0 || index >= pieces.size()) {
            return;
        }
        pieces.remove(index);
        if (handlingIndex == index) {
            handlingIndex = -1;
        } else if (handlingIndex > index) {
            handlingIndex--;
        }
        invalidate();
    }

    public void clearPieces() {
        pieces.clear();
        handlingIndex = -1;
        invalidate();
    }

    public List<PuzzlePiece> getListPuzzlePieces() {
        return pieces;
    }

    public PuzzlePiece getHandlingPiece() {
        return handlingIndex >= 0 && handlingIndex < pieces.size() ? pieces.get(handlingIndex) : null;
    }

    /** Index of the selected piece, -1 when none. */
    public int getHandlingPieceIndex() {
        return getHandlingPiece() == null ? -1 : handlingIndex;
    }

    public void clearHandlingPieces() {
        handlingIndex = -1;
        invalidate();
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        this.listener = listener;
    }

    public void rotate(float degrees) {
        PuzzlePiece piece = getHandlingPiece();
        if (piece != null) {
            piece.postRotate(degrees);
            invalidate();
        }
    }

    public void flipHorizontally() {
        PuzzlePiece piece = getHandlingPiece();
        if (piece != null) {
            piece.postFlipHorizontally();
            invalidate();
        }
    }

    public void flipVertically() {
        PuzzlePiece piece = getHandlingPiece();
        if (piece != null) {
            piece.postFlipVertically();
            invalidate();
        }
    }

    /** Gap in pixels between cells and around the edge. */
    public void setPiecePadding(float padding) {
        this.piecePadding = Math.max(0f, padding);
        invalidate();
    }

    /** Corner radius in pixels of every cell. */
    public void setPieceRadian(float radian) {
        this.pieceRadian = Math.max(0f, radian);
        invalidate();
    }

    /** Draws the outline of each cell in the line colour. */
    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    /** Draws the outline of the whole view in the line colour. */
    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /** Off: taps are ignored and passed on, and no selection frame is drawn. */
    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
        invalidate();
    }

    private int cellCount() {
        return puzzleLayout == null ? 0 : puzzleLayout.getAreaCount();
    }

    /** Cell index in view pixels, padding applied; null without a layout. */
    public RectF getCellRect(int index) {
        if (puzzleLayout == null || index < 0 || index >= cellCount()) {
            return null;
        }
        float half = piecePadding / 2f;
        float left = getPaddingLeft() + half;
        float top = getPaddingTop() + half;
        float w = getWidth() - getPaddingLeft() - getPaddingRight() - piecePadding;
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - piecePadding;
        RectF unit = puzzleLayout.getArea(index);
        RectF cell = new RectF(left + unit.left * w, top + unit.top * h, left + unit.right * w, top + unit.bottom * h);
        cell.inset(half, half);
        return cell;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = cellCount();
        for (int i = 0; i < count; i++) {
            RectF cell = getCellRect(i);
            if (cell == null || cell.width() <= 0 || cell.height() <= 0) {
                continue;
            }
            float radius = Math.min(pieceRadian, Math.min(cell.width(), cell.height()) / 2f);
            if (i < pieces.size()) {
                pieces.get(i).draw(canvas, cell, radius);
            } else if (!needDrawLine) {
                canvas.drawRoundRect(cell, radius, radius, emptyPaint);
            }
            if (needDrawLine) {
                canvas.drawRoundRect(cell, radius, radius, linePaint);
            }
            if (touchEnable && i == getHandlingPieceIndex()) {
                canvas.drawRoundRect(cell, radius, radius, selectedPaint);
            }
        }
        if (needDrawOuterLine) {
            float inset = linePaint.getStrokeWidth() / 2f;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || puzzleLayout == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    performClick();
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onTap(float x, float y) {
        int hit = -1;
        for (int i = 0; i < Math.min(cellCount(), pieces.size()); i++) {
            RectF cell = getCellRect(i);
            if (cell != null && cell.contains(x, y)) {
                hit = i;
                break;
            }
        }
        if (hit < 0 || hit == handlingIndex) {
            boolean hadSelection = handlingIndex >= 0;
            handlingIndex = -1;
            invalidate();
            if (hadSelection && listener != null) {
                listener.onPieceUnSelected();
            }
            return;
        }
        handlingIndex = hit;
        invalidate();
        if (listener != null) {
            listener.onPieceSelected(pieces.get(hit), hit);
        }
    }
}
