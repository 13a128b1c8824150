package image.filter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import image.callback.BitmapCallback;
import image.filter.adjust.BrightnessFilter;
import image.filter.adjust.ColorMatrixFilter;
import image.filter.adjust.ContrastFilter;
import image.filter.adjust.FadeFilter;
import image.filter.adjust.HueFilter;
import image.filter.adjust.SaturationFilter;
import image.filter.adjust.ToneFilter;
import image.filter.adjust.WarmthFilter;
import image.filter.basic.ImageFilter;
import image.filter.effect.VignetteFilter;
import image.filter.filters.BitmapFilter;
import image.filter.filters.Filter;
import image.filter.filters.FilterChain;

/**
 * Builds the filter for a FilterType. Every preset is a fixed combination of the CPU filters
 * (brightness, contrast, saturation, hue, tone, warmth, fade, vignette, colour matrices), chosen
 * by the family its name belongs to and varied a little by its position, so each type gives the
 * same result every time and no assets are needed.
 */
public class FilterFactory {

    private FilterFactory() {
    }

    /**
     * The preset filter for a type; NOFILTER, TEST, null and the BLEND_* types (which need a second
     * bitmap) give a plain filter that changes nothing.
     */
    public static Filter createFilter(Context context, FilterType type) {
        if (type == null) {
            return new Filter();
        }
        List<Filter> filters = new ArrayList<>();
        String name = type.name();
        switch (type) {
            case NOFILTER:
            case TEST:
                return new Filter();
            case CONTRAST:
                return new ContrastFilter(1.5f);
            case BRIGHTNESS:
            case EXPOSURE:
                return new BrightnessFilter(0.15f);
            case GAMMA:
                return new FadeFilter(0.3f, 1f);
            case SATURATION:
                return new SaturationFilter(1.6f);
            case HUE:
                return new HueFilter(90f);
            case SHARPEN:
            case THREE_X_THREE_CONVOLUTION:
                return new ToneFilter(0.6f);
            case WHITE_BALANCE:
                return new WarmthFilter(0.5f, 1f, 1f);
            case GRAYSCALE:
            case MONOCHROME:
                return new SaturationFilter(0f);
            case SEPIA:
                return new ColorMatrixFilter(ColorMatrixFilter.SEPIA);
            case INVERT:
                return new ColorMatrixFilter(ColorMatrixFilter.INVERT);
            case SOBEL_EDGE_DETECTION:
            case EMBOSS:
                return new ImageFilter();
            case VIGNETTE:
                return vignette(0.6f);
            default:
                break;
        }
        if (name.startsWith("BLEND_")) {
            return new Filter();
        }

        // Small per-type variations in -1..1, fixed by the ordinal.
        int seed = type.ordinal();
        float v1 = vary(seed, 1);
        float v2 = vary(seed, 2);
        float v3 = vary(seed, 3);

        if (name.contains("HEIBAI") || name.contains("INKWELL") || name.contains("SKETCH")
                || name.contains("WILLOW") || name.equals("MOON") || name.contains("GREY")
                || name.contains("OLDMOVIE") || name.contains("GRAYSCALE")) {
            // black and white
            filters.add(new SaturationFilter(0f));
            filters.add(new ContrastFilter(1.15f + 0.1f * v1));
            filters.add(new BrightnessFilter(0.03f * v2));
        } else if (name.startsWith("OLD_") || name.startsWith("RETRO") || name.startsWith("Y19")
                || name.contains("VINTAGE") || name.contains("SEPIA") || name.contains("KRAFT")) {
            // aged: partly sepia, faded, dark corners
            Filter sepia = new ColorMatrixFilter(ColorMatrixFilter.SEPIA);
            sepia.setIntensity(0.45f + 0.2f * v1);
            filters.add(sepia);
            filters.add(new FadeFilter(0.35f + 0.15f * v2, 1f));
            filters.add(new WarmthFilter(0.3f + 0.2f * v3, 1f, 1f));
            filters.add(vignette(0.4f));
        } else if (name.startsWith("LOMO") || name.startsWith("HALO") || name.contains("LOMO")) {
            // lomography: punchy colour, strong vignette
            filters.add(new ContrastFilter(1.3f + 0.1f * v1));
            filters.add(new SaturationFilter(1.35f + 0.2f * v2));
            filters.add(new HueFilter(12f * v3));
            filters.add(vignette(0.6f + 0.2f * v1));
        } else if (name.startsWith("FADE")) {
            filters.add(new FadeFilter(0.55f + 0.2f * v1, 1f));
            filters.add(new SaturationFilter(0.8f + 0.15f * v2));
            filters.add(new WarmthFilter(0.25f * v3, 1f, 1f));
        } else if (name.startsWith("SWEET")) {
            // soft and pink
            filters.add(new BrightnessFilter(0.06f + 0.03f * v1));
            filters.add(ColorMatrixFilter.tint(1.08f, 0.97f, 1.05f + 0.04f * v2));
            filters.add(new FadeFilter(0.2f, 1f));
            filters.add(new HueFilter(10f * v3));
        } else if (name.startsWith("FOOD")) {
            // warm and saturated
            filters.add(new WarmthFilter(0.35f + 0.2f * v1, 1f, 1f));
            filters.add(new SaturationFilter(1.3f + 0.15f * v2));
            filters.add(new ContrastFilter(1.1f + 0.05f * v3));
            filters.add(new ToneFilter(0.3f));
        } else if (name.startsWith("SEASON")) {
            if (name.contains("SPRING")) {
                filters.add(new BrightnessFilter(0.06f));
                filters.add(new SaturationFilter(1.25f + 0.1f * v1));
                filters.add(ColorMatrixFilter.tint(1.0f, 1.06f, 1.0f));
            } else if (name.contains("SUMMER")) {
                filters.add(new WarmthFilter(0.5f + 0.2f * v1, 1f, 1f));
                filters.add(new ContrastFilter(1.15f));
                filters.add(new SaturationFilter(1.2f));
            } else if (name.contains("AUTUMN")) {
                filters.add(new WarmthFilter(0.6f, 1f, 1f));
                filters.add(new SaturationFilter(0.85f + 0.1f * v1));
                filters.add(new HueFilter(-10f));
            } else {
                filters.add(new WarmthFilter(-0.6f + 0.15f * v1, 1f, 1f));
                filters.add(new BrightnessFilter(0.05f));
                filters.add(new SaturationFilter(0.8f));
            }
            filters.add(new FadeFilter(0.1f + 0.1f * v2, 1f));
        } else if (name.startsWith("FILM") || name.startsWith("VSCO") || name.startsWith("DAT")) {
            // film stock: slight fade and colour cast
            filters.add(new FadeFilter(0.25f + 0.15f * v1, 1f));
            filters.add(new ContrastFilter(1.1f + 0.1f * v2));
            filters.add(new WarmthFilter(0.5f * v3, 1f, 1f));
            filters.add(new SaturationFilter(0.9f + 0.2f * v1 * v2));
        } else if (name.startsWith("SCENE") || name.startsWith("LEMO")) {
            filters.add(new BrightnessFilter(0.05f * v1));
            filters.add(new ContrastFilter(1.1f + 0.1f * v2));
            filters.add(new SaturationFilter(1.1f + 0.3f * v3));
        } else if (name.startsWith("VIGNETTE")) {
            filters.add(new ContrastFilter(1.1f + 0.1f * v1));
            filters.add(vignette(0.5f + 0.2f * v2));
        } else {
            // F0..F94, the named looks and the rest: a general colour grade
            filters.add(new BrightnessFilter(0.05f * v1));
            filters.add(new ContrastFilter(1.1f + 0.15f * v2));
            filters.add(new WarmthFilter(0.5f * v3, 1f, 1f));
            filters.add(new SaturationFilter(1.0f + 0.3f * vary(seed, 4)));
            filters.add(new HueFilter(8f * vary(seed, 5)));
        }

        // Words in the name push the grade warmer or cooler.
        if (name.contains("COOL") || name.contains("ICE") || name.contains("BLUE")
                || name.contains("WINTER") || name.contains("TEAL") || name.contains("MARINE")) {
            filters.add(new WarmthFilter(-0.5f, 1f, 1f));
        } else if (name.contains("WARM") || name.contains("SUN") || name.contains("GOLD")
                || name.contains("BROWN") || name.contains("RUST")) {
            filters.add(new WarmthFilter(0.5f, 1f, 1f));
        }
        return new FilterChain(filters);
    }

    /**
     * A filter that blends the bitmap over the image: the BLEND_* types blend by their name, other
     * types blend as screen. The intensity (default 1) sets how much shows.
     */
    public static Filter createFilter(Context context, FilterType type, Bitmap bitmap) {
        BitmapFilter filter = new BitmapFilter();
        filter.setBitmap(bitmap);
        filter.setBlendType(type != null && type.name().startsWith("BLEND_") ? type : FilterType.BLEND_SCREEN);
        return filter;
    }

    /**
     * Applies the preset of the type to the bitmap; returns a new bitmap (or the input when the
     * run cannot start).
     */
    public static Bitmap applyFilter(Context context, Bitmap bitmap, FilterType type) {
        return FilterRunner.applyFilter(bitmap, createFilter(context, type));
    }

    /**
     * Applies the filter off the main thread and hands the result to the callback on the main
     * thread.
     */
    public static void applyAsync(Bitmap bitmap, Filter filter, BitmapCallback callback) {
        FilterTask.start(bitmap, filter, callback);
    }

    private static VignetteFilter vignette(float amount) {
        VignetteFilter filter = new VignetteFilter();
        filter.setVignette(amount);
        return filter;
    }

    /**
     * A fixed value in -1..1 for the given seed and slot.
     */
    private static float vary(int seed, int slot) {
        int h = seed * 7919 + slot * 104729;
        h ^= (h >>> 13);
        h *= 0x5bd1e995;
        h ^= (h >>> 15);
        return ((h & 0x7fffffff) % 2001 - 1000) / 1000f;
    }
}
