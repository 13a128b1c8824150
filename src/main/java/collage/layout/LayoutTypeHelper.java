package collage.layout;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/**
 * Tells the layout panel how a collage layout takes borders. A border layout keeps square corners
 * (the round bar is hidden); a special layout takes neither spacing nor rounding.
 */
public final class LayoutTypeHelper {

    private LayoutTypeHelper() {
    }

    public static boolean isBorderLayout(PuzzleLayout layout) {
        return layout != null && layout.isBorder();
    }

    public static boolean isSpecialLayout(PuzzleLayout layout) {
        return layout != null && layout.isSpecial();
    }
}
