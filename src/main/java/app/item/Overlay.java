package app.item;

/**
 * One overlay entry, with its label, source locations, count and placement.
 */
public class Overlay {
    /**
     * These fields are boxed and the constructor accepts null. Unboxing a null getter result into
     * int throws NullPointerException.
     */
    private Integer position;
    private String label;
    private Integer count;
    private String path;
    private String url;
    private String thumbnail;
    private String icon;
    private Integer x;
    private Integer y;
    private Integer rotation;

    /**
     * Values are stored exactly as passed, with no validation or defaults.
     */
    public Overlay(Integer position, String label, Integer count, String path, String url, String thumbnail, String icon, Integer x, Integer y, Integer rotation) {
        this.position = position;
        this.label = label;
        this.count = count;
        this.path = path;
        this.url = url;
        this.thumbnail = thumbnail;
        this.icon = icon;
        this.x = x;
        this.y = y;
        this.rotation = rotation;
    }

    public String getLabel() {
        return label;
    }

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public Integer getRotation() {
        return rotation;
    }

    public String getIcon() {
        return icon;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Integer getPosition() {
        return position;
    }

    public Integer getCount() {
        return count;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public void setRotation(Integer rotation) {
        this.rotation = rotation;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
