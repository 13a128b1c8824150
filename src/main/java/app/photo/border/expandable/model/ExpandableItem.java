package app.photo.border.expandable.model;

import java.util.List;

/**
 * A group row of an expandable list together with the child rows shown under it while the group
 * is expanded.
 *
 * @param <G> the group type
 * @param <C> the child type
 */
public interface ExpandableItem<G, C> {

    /**
     * The children of the group, in display order; never null.
     */
    List<C> getChildren();
}
