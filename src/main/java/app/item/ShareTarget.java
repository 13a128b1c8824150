package app.item;

/**
 * One splash shape: the asset paths of its thumbnail, frame and mask.
 */
public class ShareTarget {
    private String thumbPath;
    private String framePath;
    private String maskPath;

    /**
     * Nothing is checked, so a null path is stored as is.
     */
    public ShareTarget(String thumbPath, String framePath, String maskPath) {
        this.thumbPath = thumbPath;
        this.framePath = framePath;
        this.maskPath = maskPath;
    }

    public String getFramePath() {
        return framePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }
}
