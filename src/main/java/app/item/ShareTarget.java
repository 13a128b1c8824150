package app.item;

/**
 * One share option: a package name with its label and icon url.
 */
public class ShareTarget {
    private String packageName;
    private String label;
    private String iconUrl;

    /**
     * Nothing is checked, so a null package name or icon url is stored as is.
     */
    public ShareTarget(String packageName, String label, String iconUrl) {
        this.packageName = packageName;
        this.label = label;
        this.iconUrl = iconUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
