/*
 * Holds one pack's descriptive text and four URL strings as nine plain String fields, with a
 * constructor, getters and setters and no logic. Nothing is parsed or checked, so tags stays one
 * unsplit String, URLs are never validated, and null or empty values pass through to whatever
 * reads them.
 */
package app.item;

public class PackInfo {
    private String title;
    private String subtitle;
    private String category;
    private String iconUrl;
    private String bannerUrl;
    private String author;
    private String tags;
    private String previewUrl;
    private String downloadUrl;

    /**
     * All nine parameters are String, so the compiler cannot catch swapped arguments; keep the
     * order title, subtitle, category, iconUrl, bannerUrl, author, tags, previewUrl, downloadUrl.
     */
    public PackInfo(String title, String subtitle, String category, String iconUrl, String bannerUrl, String author, String tags, String previewUrl, String downloadUrl) {
        this.title = title;
        this.subtitle = subtitle;
        this.category = category;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.author = author;
        this.tags = tags;
        this.previewUrl = previewUrl;
        this.downloadUrl = downloadUrl;
    }

    /**
     * Returns tags exactly as stored; any splitting into separate tags is left to the caller.
     */
    public String getTags() {
        return tags;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCategory() {
        return category;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
