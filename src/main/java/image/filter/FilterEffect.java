package image.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import image.callback.BitmapConsumer;

/**
 * A preset: a FilterType, optionally with a texture image in the assets (overlays). It can filter
 * a source bitmap with its type and hand out a freshly decoded copy of its texture.
 */
public class FilterEffect implements RenderTarget {

    protected Context context;
    private FilterType filterType = FilterType.NOFILTER;
    private String assetPath;
    private Bitmap sourceBitmap;

    public FilterEffect() {
    }

    public FilterEffect(Context context, FilterType filterType) {
        this(context, filterType, null);
    }

    /**
     * @param assetPath path of the texture under assets/, or null for a plain preset
     */
    public FilterEffect(Context context, FilterType filterType, String assetPath) {
        this.context = context;
        this.filterType = filterType;
        this.assetPath = assetPath;
    }

    /**
     * Drops the source bitmap reference; the bitmap itself belongs to the caller.
     */
    public void release() {
        sourceBitmap = null;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    /**
     * Filters the source bitmap with this preset's type and hands the result (null without a
     * source) to the listener, on the calling thread.
     */
    public void process(BitmapConsumer listener) {
        Bitmap result = null;
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            result = FilterFactory.applyFilter(context, sourceBitmap, getFilterType());
        }
        listener.accept(result);
    }

    /**
     * Decodes the texture from the assets; every call returns a new bitmap, which the caller owns.
     * Null when there is no texture or it cannot be read.
     */
    @Override
    public Bitmap getBitmap() {
        if (context == null || assetPath == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
