/*
 * Carries one fetched record as plain fields with a constructor, getters and setters and no
 * behaviour. The numeric fields are Integer rather than int, so each may be null, and reading one
 * into an int or comparing two with == needs care.
 */
package app.item;

/**
 * One promoted app as the store list fetches it: ID, bundle ID, priority, resource ID, title, icon
 * URL, direct link, bundle type, click count and delete flag.
 */
public class Overlay {
    /**
     * id, priority, bundleType, clickCount and deleteFlag are boxed, so a missing value stays null
     * instead of becoming 0.
     */
    private Integer id;
    private String bundleId;
    private Integer priority;
    private String resId;
    private String title;
    private String iconUrl;
    private String directLink;
    private Integer bundleType;
    private Integer clickCount;
    private Integer deleteFlag;

    /**
     * Several arguments of one type sit next to each other, such as the four trailing Strings
     * before bundleType or the last three Integers; swapped arguments of the same type compile
     * without error.
     */
    public Overlay(Integer id, String bundleId, Integer priority, String resId, String title, String iconUrl, String directLink, Integer bundleType, Integer clickCount, Integer deleteFlag) {
        this.id = id;
        this.bundleId = bundleId;
        this.priority = priority;
        this.resId = resId;
        this.title = title;
        this.iconUrl = iconUrl;
        this.directLink = directLink;
        this.bundleType = bundleType;
        this.clickCount = clickCount;
        this.deleteFlag = deleteFlag;
    }

    public String getBundleId() {
        return bundleId;
    }

    public Integer getBundleType() {
        return bundleType;
    }

    /**
     * May return null; unboxing it straight into an int, as in getClickCount() + 1, throws
     * NullPointerException.
     */
    public Integer getClickCount() {
        return clickCount;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public String getDirectLink() {
        return directLink;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Integer getId() {
        return id;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getResId() {
        return resId;
    }

    public String getTitle() {
        return title;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setBundleType(Integer bundleType) {
        this.bundleType = bundleType;
    }

    public void setClickCount(Integer clickCount) {
        this.clickCount = clickCount;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setDirectLink(String directLink) {
        this.directLink = directLink;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
