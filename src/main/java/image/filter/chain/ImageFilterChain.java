package image.filter.chain;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import image.filter.filters.Filter;
import image.filter.filters.FilterChain;

/**
 * Runs a list of filters over one source bitmap and returns the result.
 */
public class ImageFilterChain {

    private final List<Filter> filters = new ArrayList<>();
    private Bitmap source;

    public ImageFilterChain(Context context) {
    }

    public void setSource(Bitmap source) {
        this.source = source;
    }

    public void addFilter(Filter filter) {
        filters.add(filter);
    }

    /**
     * A new bitmap: the source with all filters applied in order; null without a source.
     */
    public Bitmap process() {
        if (source == null) {
            return null;
        }
        return new FilterChain(new ArrayList<>(filters)).apply(source);
    }
}
