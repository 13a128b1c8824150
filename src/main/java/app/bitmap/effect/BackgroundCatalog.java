package app.bitmap.effect;

import java.util.ArrayList;
import java.util.List;

import app.item.Histogram;

/**
 * The background art in the assets: 8 pattern categories of 8 patterns each
 * (background/pattern/C/N.png, thumbnails background/pattern/thumb_C.png) and 12 two-colour
 * gradients (thumbnails background/gradient/gradient_N.png, which also serve as their keys).
 */
public class BackgroundCatalog {

    /** Kind of a collage or square background. */
    public enum BackgroundType {
        BLUR, PATTER, COLOR, GRADIENT
    }

    /** Patterns per category. */
    public static final int PATTERN_COUNT = 8;

    /**
     * The square background strip lists blur, white, black, colour and gradient before the
     * pattern categories, so strip index 5 is category 0.
     */
    public static final int STRIP_OFFSET = 5;

    private static final String[] PATTERN_NAMES = {
            "Paper", "Wood", "Dots", "Stripes", "Floral", "Marble", "Fabric", "Stars"};

    private static final int[][] GRADIENTS = {
            {0xFFFF5F6D, 0xFFFFC371}, {0xFF2193B0, 0xFF6DD5ED}, {0xFFCC2B5E, 0xFF753A88},
            {0xFFEE9CA7, 0xFFFFDDE1}, {0xFF42275A, 0xFF734B6D}, {0xFFBDC3C7, 0xFF2C3E50},
            {0xFFDE6262, 0xFFFFB88C}, {0xFF06BEB6, 0xFF48B1BF}, {0xFFEB3349, 0xFFF45C43},
            {0xFF56AB2F, 0xFFA8E063}, {0xFF614385, 0xFF516395}, {0xFFF7971E, 0xFFFFD200}};

    private BackgroundCatalog() {
    }

    /**
     * Names of the 8 pattern categories.
     */
    public static String[] getPatternNames() {
        return PATTERN_NAMES.clone();
    }

    /**
     * Thumbnail asset path of each pattern category, in category order.
     */
    public static List<String> getThumbPaths() {
        List<String> paths = new ArrayList<>();
        for (int c = 1; c <= PATTERN_NAMES.length; c++) {
            paths.add("background/pattern/thumb_" + c + ".png");
        }
        return paths;
    }

    /**
     * Asset paths of the patterns of a category (0..7); empty for other values.
     */
    public static List<String> getPatternPathsForCategory(int category) {
        List<String> paths = new ArrayList<>();
        if (category >= 0 && category < PATTERN_NAMES.length) {
            for (int i = 1; i <= PATTERN_COUNT; i++) {
                paths.add("background/pattern/" + (category + 1) + "/" + i + ".png");
            }
        }
        return paths;
    }

    /**
     * Asset paths of the patterns at a square background strip index (STRIP_OFFSET and up).
     */
    public static List<String> getPatternPathsFrom(int stripIndex) {
        return getPatternPathsForCategory(stripIndex - STRIP_OFFSET);
    }

    /**
     * Name of the pattern category at a square background strip index; null when out of range.
     */
    public static String getPatternName(int stripIndex) {
        int category = stripIndex - STRIP_OFFSET;
        return category >= 0 && category < PATTERN_NAMES.length ? PATTERN_NAMES[category] : null;
    }

    /**
     * Every pattern of every category, category by category.
     */
    public static List<String> getPatternPaths() {
        List<String> paths = new ArrayList<>();
        for (int c = 0; c < PATTERN_NAMES.length; c++) {
            paths.addAll(getPatternPathsForCategory(c));
        }
        return paths;
    }

    /**
     * All gradients: colors are the colours (start, end), path the thumbnail asset path.
     */
    public static List<Histogram> getAllGradients() {
        List<Histogram> gradients = new ArrayList<>();
        for (int i = 0; i < GRADIENTS.length; i++) {
            gradients.add(new Histogram(GRADIENTS[i].clone(), gradientPath(i)));
        }
        return gradients;
    }

    /**
     * Colours of the gradient with the given label (thumbnail path), or null if unknown.
     */
    public static int[] getGradientColors(String label) {
        for (int i = 0; i < GRADIENTS.length; i++) {
            if (gradientPath(i).equals(label)) {
                return GRADIENTS[i].clone();
            }
        }
        return null;
    }

    private static String gradientPath(int index) {
        return "background/gradient/gradient_" + (index + 1) + ".png";
    }
}
