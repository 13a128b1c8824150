package app.item;

/**
 * A gradient: its colours and the asset path of its thumbnail.
 */
public class Histogram {
    private int[] colors;
    private String path;

    public Histogram(int[] colors, String path) {
        // The array is neither copied here nor by the getter, so writes through any holder are
        // seen by all.
        this.colors = colors;
        this.path = path;
    }

    public int[] getColors() {
        return colors;
    }

    public String getPath() {
        return path;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
