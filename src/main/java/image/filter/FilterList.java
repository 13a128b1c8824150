package image.filter;

import android.content.Context;

/**
 * An AssetList under a display name (the border lists pass an empty one, and nothing shows it).
 */
public class FilterList extends AssetList {

    public FilterList(Context context, int category, String name) {
        super(context, category);
    }
}
