package app.item;

/**
 * A name paired with a count.
 */
public class Counter {
    private String name;
    private int count;

    public Counter(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    /**
     * Replaces the count; it does not add to it.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }
}
