/*
 * Runs a list of filters over one pixel array in list order, each at its own intensity, while the
 * chain's own intensity, through the inherited run, mixes the combined result back with the input.
 */
package image.filter.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter made of filters that run one after the other, in list order.
 */
public class FilterChain extends Filter {

    private final List<Filter> filters;

    public FilterChain(List<Filter> filters) {
        // A null list becomes an empty chain that leaves pixels unchanged; a given list is kept,
        // not copied, so later changes to it change the chain.
        this.filters = filters == null ? new ArrayList<Filter>() : filters;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public void addFilter(Filter filter) {
        filters.add(filter);
    }

    @Override
    protected void applyPixels(int[] pixels, int width, int height) {
        for (Filter filter : filters) {
            if (filter != null) {
                filter.run(pixels, width, height);
            }
        }
    }

    @Override
    public void destroy() {
        for (Filter filter : filters) {
            if (filter != null) {
                filter.destroy();
            }
        }
    }
}
