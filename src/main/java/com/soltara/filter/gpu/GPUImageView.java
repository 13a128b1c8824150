package com.soltara.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import image.filter.FilterRunner;
import image.filter.filters.FilterChain;

/**
 * Shows a bitmap with a filter chain applied. The filtering runs on the CPU through the filter
 * engine each time the image or the filter changes; the caller keeps owning the image and the
 * filters.
 */
public class GPUImageView extends ImageView {

    private Bitmap image;
    private FilterChain filter;
    private Bitmap rendered;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the image to show, filtered by the current filter.
     */
    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
        render();
    }

    /**
     * Sets the filter chain and shows the image through it.
     */
    public void setFilter(FilterChain filter) {
        this.filter = filter;
        render();
    }

    /**
     * Stops showing the image and frees the filtered copy; call before the image is recycled.
     */
    public void release() {
        setImageDrawable(null);
        image = null;
        freeRendered();
    }

    private void render() {
        if (image == null || image.isRecycled()) {
            setImageDrawable(null);
            freeRendered();
            return;
        }
        Bitmap result = filter != null ? FilterRunner.runFilter(image, filter, false) : image;
        setImageBitmap(result);
        freeRendered();
        rendered = result != image ? result : null;
    }

    private void freeRendered() {
        if (rendered != null && !rendered.isRecycled()) {
            rendered.recycle();
        }
        rendered = null;
    }
}
