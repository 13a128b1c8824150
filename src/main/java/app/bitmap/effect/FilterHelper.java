package app.bitmap.effect;

import android.content.Context;

import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

import image.filter.FilterEffect;
import image.filter.FilterType;

/**
 * The nine filter groups of the filter screens: group 0 is the original picture alone, groups 1..8
 * hold up to 12 presets each, taken in declaration order from one FilterType name family.
 */
public class FilterHelper {

    /** Most presets shown per group. */
    public static final int GROUP_SIZE = 12;

    private static final String[] PREFIXES = {
            "Original", "Film", "Lomo", "Retro", "Season", "Sweet", "Fade", "Food", "Vsco"};

    /** FilterType name prefix of each group; group 0 has none. */
    private static final String[] FAMILIES = {
            null, "FILM_", "LOMO", "RETRO_", "SEASON_", "SWEET_", "FADE_", "FOOD_", "VSCO"};

    private static final int[] COLORS = {
            R.color.filter_group_0, R.color.filter_group_1, R.color.filter_group_2,
            R.color.filter_group_3, R.color.filter_group_4, R.color.filter_group_5,
            R.color.filter_group_6, R.color.filter_group_7, R.color.filter_group_8};

    private FilterHelper() {
    }

    /**
     * The presets of a group (0..8) as new FilterEffects; group 0 is just NOFILTER, other indices
     * give an empty list.
     */
    public static List<FilterEffect> loadFilterItems(Context context, int group) {
        List<FilterEffect> effects = new ArrayList<>();
        if (group == 0) {
            effects.add(new FilterEffect(context, FilterType.NOFILTER));
        } else if (group > 0 && group < FAMILIES.length) {
            for (FilterType type : FilterType.values()) {
                if (type.name().startsWith(FAMILIES[group])) {
                    effects.add(new FilterEffect(context, type));
                    if (effects.size() == GROUP_SIZE) {
                        break;
                    }
                }
            }
        }
        return effects;
    }

    /**
     * Display name of a group; at least three characters. Unknown groups give "Filter".
     */
    public static String filterPrefix(int group) {
        return group >= 0 && group < PREFIXES.length ? PREFIXES[group] : "Filter";
    }

    /**
     * Colour resource marking a group; unknown groups get group 0's colour.
     */
    public static int filterColorRes(int group) {
        return group >= 0 && group < COLORS.length ? COLORS[group] : COLORS[0];
    }
}
