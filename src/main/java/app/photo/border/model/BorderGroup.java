package app.photo.border.model;

import app.photo.border.expandable.model.ExpandableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of borders shown as one thumbnail (an asset path under file:///android_asset/); its
 * borders appear under it when the group is expanded.
 */
public class BorderGroup implements ExpandableItem<BorderGroup, BorderItem> {
    private final String assetPath;
    private final List<BorderItem> items;

    public BorderGroup(String assetPath, List<BorderItem> items) {
        this.assetPath = assetPath;
        this.items = items != null ? items : new ArrayList<>();
    }

    /**
     * Path of the group thumbnail inside the assets folder.
     */
    public String getAssetPath() {
        return assetPath;
    }

    @Override
    public List<BorderItem> getChildren() {
        return items;
    }
}
