package app.sticker.text;

/**
 * A text shadow style: blur radius, colour and offset (the label given is not shown).
 */
public class ShadowItem {
    private final int id;
    private final int radius;
    private final int color;
    private final int dx;
    private final int dy;

    public ShadowItem(int id, int radius, int color, int dx, int dy, String label) {
        this.id = id;
        this.radius = radius;
        this.color = color;
        this.dx = dx;
        this.dy = dy;
    }

    public int getId() {
        return id;
    }

    public int getRadius() {
        return radius;
    }

    public int getColor() {
        return color;
    }

    public int getDx() {
        return dx;
    }

    public int getDy() {
        return dy;
    }
}
