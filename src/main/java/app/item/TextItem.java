package app.item;

/**
 * Text content with its size, line spacing, color and alignment.
 */
public class TextItem {
    private String text;
    private float fontSize;
    private float lineSpacing;
    private int color;
    private int alignment;

    /**
     * Values are stored as given with no range checks, so zero or negative sizes and spacing are
     * accepted here.
     */
    public TextItem(String text, float fontSize, float lineSpacing, int color, int alignment) {
        this.text = text;
        this.fontSize = fontSize;
        this.lineSpacing = lineSpacing;
        this.color = color;
        this.alignment = alignment;
    }

    public int getColor() {
        return color;
    }

    public int getAlignment() {
        return alignment;
    }

    public String getText() {
        return text;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }
}
