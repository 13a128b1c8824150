/*
 * Ties one image's bitmap and uri to the filter effect chosen for it, that filter's index and an
 * ImageAdjustments holding its slider values and chain. Every value is stored by reference with no
 * checks, so null is accepted and a shared ImageAdjustments changes for every holder.
 */
package app.item;

import android.graphics.Bitmap;
import android.net.Uri;

import image.filter.FilterEffect;

/**
 * One image's bitmap, filter effect, filter index, adjustments and uri.
 */
public class ImageState {
    private Bitmap bitmap;
    private FilterEffect filter;
    private int filterIndex;
    private ImageAdjustments adjustments;
    private Uri uri;

    /**
     * filter and filterIndex are set independently; nothing here checks that they refer to the
     * same choice.
     */
    public ImageState(Bitmap bitmap, FilterEffect filter, int filterIndex, ImageAdjustments adjustments, Uri uri) {
        this.bitmap = bitmap;
        this.filter = filter;
        this.filterIndex = filterIndex;
        this.adjustments = adjustments;
        this.uri = uri;
    }

    public ImageAdjustments getAdjustments() {
        return adjustments;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public FilterEffect getFilter() {
        return filter;
    }

    public Uri getUri() {
        return uri;
    }

    public void setAdjustments(ImageAdjustments adjustments) {
        this.adjustments = adjustments;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public void setFilter(FilterEffect filter) {
        this.filter = filter;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
