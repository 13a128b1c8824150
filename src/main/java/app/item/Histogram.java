package app.item;

/**
 * An array of values with a label.
 */
public class Histogram {
    private int[] values;
    private String label;

    public Histogram(int[] values, String label) {
        // The array is neither copied here nor by the getter, so writes through any holder are
        // seen by all.
        this.values = values;
        this.label = label;
    }

    public int[] getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
