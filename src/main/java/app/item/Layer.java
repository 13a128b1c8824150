package app.item;

import app.bitmap.effect.BackgroundCatalog.BackgroundType;

/**
 * One layer's frame type, name, stacking index, size and position.
 */
public class Layer {
    private BackgroundType frame;
    private String name;
    private int index;
    private int width;
    private int height;
    private int x;
    private int y;

    /**
     * No checks are made here, so zero or negative width, height and coordinates pass through
     * unchanged.
     */
    public Layer(BackgroundType frame, String name, int index, int width, int height, int x, int y) {
        this.frame = frame;
        this.name = name;
        this.index = index;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    public BackgroundType getFrame() {
        return frame;
    }

    public int getWidth() {
        return width;
    }

    public int getIndex() {
        return index;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public int getHeight() {
        return height;
    }

    public String getName() {
        return name;
    }

    public void setFrame(BackgroundType frame) {
        this.frame = frame;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setName(String name) {
        this.name = name;
    }
}
