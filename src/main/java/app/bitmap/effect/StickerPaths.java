/*
 * Builds relative image paths for numbered sticker sets, each holding 30 PNGs named 1 to 30.
 */
package app.bitmap.effect;

import java.util.ArrayList;
import java.util.List;

public class StickerPaths {
    private static final int STICKERS_PER_SET = 30;

    /**
     * setIndex is zero-based: 0 yields sticker/1/1.png through sticker/1/30.png.
     */
    public static List<String> getStickerPaths(int setIndex) {
        List<String> paths = new ArrayList<>();
        StringBuilder builder = new StringBuilder("sticker/");
        builder.append(setIndex + 1);
        builder.append("/");
        String prefix = builder.toString();
        for (int index = 1; index <= STICKERS_PER_SET; index++) {
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            sb.append(index);
            sb.append(".png");
            paths.add(sb.toString());
        }
        return paths;
    }

    /**
     * Returns the first image of sets 1 to 7, so position i here matches setIndex i in
     * getStickerPaths.
     */
    public static List<String> getDefaultStickerPaths() {
        List<String> paths = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            paths.add("sticker/" + i + "/1.png");
        }
        return paths;
    }
}
