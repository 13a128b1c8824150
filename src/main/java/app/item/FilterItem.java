package app.item;

import image.filter.FilterEffect;

/**
 * A filter effect paired with the name it is shown under and the colour resource of its group.
 */
public class FilterItem {
    private String name;
    private FilterEffect filter;
    private int colorRes;

    public FilterItem(String name, FilterEffect filter) {
        this.name = name;
        this.filter = filter;
    }

    public FilterItem(String name, FilterEffect filter, int colorRes) {
        this(name, filter);
        this.colorRes = colorRes;
    }

    public FilterEffect getFilter() {
        return filter;
    }

    public String getName() {
        return name;
    }

    /**
     * The colour resource of the item's filter group, 0 when none was given.
     */
    public int getColorRes() {
        return colorRes;
    }

    public void setFilter(FilterEffect filter) {
        this.filter = filter;
    }

    public void setName(String name) {
        this.name = name;
    }
}
