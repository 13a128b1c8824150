package image.filter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.effect.FilterHelper;

/**
 * The effects of one category. Category 5 are the overlay textures
 * (assets overlay/texture/vintage_1..10.jpg, blended as screen), category 6 the noise overlays
 * (overlay/noise/overlay_1..8.jpg, blended as overlay); the other categories are the filter
 * presets of FilterHelper.loadFilterItems.
 */
public class AssetList {

    public static final int CATEGORY_TEXTURE = 5;
    public static final int CATEGORY_NOISE = 6;
    public static final int TEXTURE_COUNT = 10;
    public static final int NOISE_COUNT = 8;

    private final List<FilterEffect> items = new ArrayList<>();

    public AssetList(Context context, int category) {
        if (category == CATEGORY_TEXTURE) {
            for (int i = 1; i <= TEXTURE_COUNT; i++) {
                items.add(new FilterEffect(context, FilterType.BLEND_SCREEN, "overlay/texture/vintage_" + i + ".jpg"));
            }
        } else if (category == CATEGORY_NOISE) {
            for (int i = 1; i <= NOISE_COUNT; i++) {
                items.add(new FilterEffect(context, FilterType.BLEND_OVERLAY, "overlay/noise/overlay_" + i + ".jpg"));
            }
        } else {
            items.addAll(FilterHelper.loadFilterItems(context, category));
        }
    }

    public int getCount() {
        return items.size();
    }

    public RenderTarget getItem(int position) {
        return items.get(position);
    }
}
