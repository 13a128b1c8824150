package app.item;

/**
 * A color with its name and display size.
 */
public class Swatch {
    private int color;
    private String name;
    private int width;
    private int height;

    /**
     * The width and height are stored without checks, so zero or negative sizes are accepted as
     * is.
     */
    public Swatch(int color, String name, int width, int height) {
        this.color = color;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }
}
