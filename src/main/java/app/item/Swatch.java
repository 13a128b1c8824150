package app.item;

/**
 * A square background choice: its category, asset name, colour and blur level.
 */
public class Swatch {
    private int category;
    private String name;
    private int color;
    private int blurLevel;

    /**
     * The values are stored without checks, so zero or negative ones are accepted as is.
     */
    public Swatch(int category, String name, int color, int blurLevel) {
        this.category = category;
        this.name = name;
        this.color = color;
        this.blurLevel = blurLevel;
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public int getColor() {
        return color;
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public void setBlurLevel(int blurLevel) {
        this.blurLevel = blurLevel;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }
}
