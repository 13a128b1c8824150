/*
 * Pairs a FilterEffect with a display name; both are stored by reference as given, and either may
 * be null since nothing is checked.
 */
package app.item;

import image.filter.FilterEffect;

public class LayerItem {
    private FilterEffect layer;
    private String name;

    public LayerItem(FilterEffect layer, String name) {
        this.layer = layer;
        this.name = name;
    }

    public FilterEffect getLayer() {
        return layer;
    }

    public String getName() {
        return name;
    }

    public void setLayer(FilterEffect layer) {
        this.layer = layer;
    }

    public void setName(String name) {
        this.name = name;
    }
}
