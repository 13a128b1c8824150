package app.photo.border;

/**
 * Shared values of the border lists.
 */
public class Constants {
    /**
     * Mode (FilterList category and title index) whose rows are borders and show a selection mark.
     */
    public static final int BORDER_MODE = 7;

    /**
     * Row selected at start in border mode; row 0 is the plain picture without a border.
     */
    public static final int DEFAULT_BORDER_POSITION = 1;

    private Constants() {
    }
}
