package app.item;

/**
 * A ratio choice: its name, its two sides and the icons shown when it is not selected and when it
 * is.
 */
public class TextItem {
    private String name;
    private float ratioX;
    private float ratioY;
    private int normalIcon;
    private int selectedIcon;

    /**
     * Values are stored as given with no range checks, so zero or negative sides are accepted
     * here.
     */
    public TextItem(String name, float ratioX, float ratioY, int normalIcon, int selectedIcon) {
        this.name = name;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public String getName() {
        return name;
    }

    public float getRatioY() {
        return ratioY;
    }

    public float getRatioX() {
        return ratioX;
    }

    public void setNormalIcon(int normalIcon) {
        this.normalIcon = normalIcon;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRatioY(float ratioY) {
        this.ratioY = ratioY;
    }

    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
    }
}
