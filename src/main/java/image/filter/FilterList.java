package image.filter;

import android.content.Context;

/**
 * An AssetList with a display name (the border lists pass an empty one).
 */
public class FilterList extends AssetList {

    private final String name;

    public FilterList(Context context, int category, String name) {
        super(context, category);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
