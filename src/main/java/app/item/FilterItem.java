package app.item;

import image.filter.FilterEffect;

/**
 * A filter effect paired with the name it is shown under.
 */
public class FilterItem {
    private String name;
    private FilterEffect filter;

    public FilterItem(String name, FilterEffect filter) {
        this.name = name;
        this.filter = filter;
    }

    public FilterEffect getFilter() {
        return filter;
    }

    public String getName() {
        return name;
    }

    public void setFilter(FilterEffect filter) {
        this.filter = filter;
    }

    public void setName(String name) {
        this.name = name;
    }
}
