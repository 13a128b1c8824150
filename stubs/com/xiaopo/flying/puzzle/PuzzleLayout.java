// Stand-in for the com.xiaopo.flying.puzzle collage library (not served here): a layout is a list
// of rectangular cells in unit space. Own code, written from this app's calls.
package com.xiaopo.flying.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cells of a collage as rectangles in unit space (0..1 on both axes), in drawing order. A border
 * layout keeps square corners; a special layout takes no spacing and no rounding.
 */
public class PuzzleLayout {
    private final List<RectF> areas;
    private final boolean border;
    private final boolean special;

    public PuzzleLayout(List<RectF> areas) {
        this(areas, false, false);
    }

    public PuzzleLayout(List<RectF> areas, boolean border, boolean special) {
        List<RectF> copy = new ArrayList<>();
        for (RectF area : areas) {
            copy.add(new RectF(area));
        }
        this.areas = Collections.unmodifiableList(copy);
        this.border = border;
        this.special = special;
    }

    /** Number of cells, which is also the number of pieces the layout shows. */
    public int getAreaCount() {
        return areas.size();
    }

    /** Cell at index in unit space; the returned rectangle is a copy. */
    public RectF getArea(int index) {
        return new RectF(areas.get(index));
    }

    public boolean isBorder() {
        return border;
    }

    public boolean isSpecial() {
        return special;
    }
}
