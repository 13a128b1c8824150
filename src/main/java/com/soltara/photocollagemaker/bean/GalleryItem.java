package com.soltara.photocollagemaker.bean;

import android.net.Uri;

/**
 * One photo of the device gallery: its file path, the Uri it is opened through, how many times
 * it is in the current selection, and whether its thumbnail failed to load.
 */
public class GalleryItem {
    private final String path;
    private final Uri uri;
    private int selectedCount = 0;
    private boolean loadFailed = false;

    public GalleryItem(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    /** @return the absolute path of the image file. */
    public String getPath() {
        return path;
    }

    /** @return the Uri the image is read through (content:// or file://). */
    public Uri getUri() {
        return uri;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    /** Records whether the latest attempt to load the image failed. */
    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    /** @return true when the latest attempt to load the image failed. */
    public boolean isErrorFile() {
        return loadFailed;
    }
}
