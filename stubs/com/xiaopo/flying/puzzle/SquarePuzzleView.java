// Stand-in for the com.xiaopo.flying.puzzle collage library (not served here): a PuzzleView
// measured square. Own code, written from this app's calls.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PuzzleView whose height equals its width (or the smaller side when both are bounded).
 */
public class SquarePuzzleView extends PuzzleView {

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int size = (w > 0 && h > 0) ? Math.min(w, h) : Math.max(w, h);
        setMeasuredDimension(size, size);
    }
}
