package app.sticker;

/**
 * Starts string builders for asset paths and log lines.
 */
public class PathFormatter {

    private PathFormatter() {
    }

    /**
     * A new StringBuilder that starts with the given text.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
