package app.item;

/**
 * A name paired with the drawable resource of its icon.
 */
public class Counter {
    private String name;
    private int iconRes;

    public Counter(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setName(String name) {
        this.name = name;
    }
}
