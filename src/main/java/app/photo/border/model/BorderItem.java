package app.photo.border.model;

import image.filter.FilterEffect;

/**
 * One border of a group: the effect whose bitmap draws it.
 */
public class BorderItem {
    private final FilterEffect effect;

    public BorderItem(FilterEffect effect) {
        this.effect = effect;
    }

    public FilterEffect getEffect() {
        return effect;
    }
}
