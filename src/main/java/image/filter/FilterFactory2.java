/*
 * Builds image filters from asset files, packed colors or bitmaps. Each static method creates a
 * concrete subclass, either a fixed type or one made reflectively from a passed class, gives it
 * its input, and returns it. Any failure is caught, its stack trace is printed, and the method
 * returns the plain `Filter` built at its start, so callers get a fallback object instead of an
 * exception. The methods share no state and can be called in any order. `Context` is used only to
 * reach the asset manager, and several methods ignore it.
 */
package image.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import app.photo.image.filter.base.TwoBitmapFilter;
import app.photo.image.filter.intensity.IntensityFilter;
import app.photo.image.filter.tonecurve.ToneCurveFilter;
import app.photo.image.filter.vignette.CircleVignetteFilter;
import app.photo.image.filter.vignette.ShapeVignetteFilter;
import image.filter.filters.BitmapFilter;
import image.filter.filters.Filter;

import java.io.IOException;
import java.io.InputStream;

/**
 * 制造Filter的类
 *
 */
public class FilterFactory2 {

    /**
     * Opens the asset at `path` through the asset manager and hands the stream to `load`. An
     * `IOException` from opening or loading returns the fallback `Filter` instead.
     */
    public static Filter loadToneCurve(Context context, String path) {
        Filter filter = new Filter();
        try {
            ToneCurveFilter toneCurveFilter = new ToneCurveFilter();
            toneCurveFilter.load(context.getResources().getAssets().open(path));
            return toneCurveFilter;
        } catch (IOException e) {
            e.printStackTrace();
            return filter;
        }
    }

    /**
     * Works like `loadToneCurve`, but sets the intensity only after a successful load, so a failed
     * load never reaches `setIntensity`.
     */
    public static Filter loadIntensityFilter(Context context, String path, float intensity) {
        Filter filter = new Filter();
        try {
            IntensityFilter intensityFilter = new IntensityFilter();
            intensityFilter.load(context.getResources().getAssets().open(path));
            intensityFilter.setIntensity(intensity);
            return intensityFilter;
        } catch (IOException e) {
            e.printStackTrace();
            return filter;
        }
    }

    /**
     * `clz.newInstance()` needs a public no-argument constructor. Catching `Exception` rather than
     * `IOException` makes reflection failures fall back to the plain `Filter` as well.
     */
    public static Filter loadIntensityFilterOf(Context context, String path, float intensity, Class<? extends IntensityFilter> clz) {
        Filter filter = new Filter();
        try {
            IntensityFilter intensityFilter = clz.newInstance();
            intensityFilter.load(context.getResources().getAssets().open(path));
            intensityFilter.setIntensity(intensity);
            return intensityFilter;
        } catch (Exception e) {
            e.printStackTrace();
            return filter;
        }
    }

    /**
     * The reflective form of `loadToneCurve`. `clz` must be `ToneCurveFilter` or a subclass with a
     * public no-argument constructor.
     */
    public static Filter loadToneCurveOf(Context context, String path, Class<? extends ToneCurveFilter> clz) {
        Filter filter = new Filter();
        try {
            ToneCurveFilter toneCurveFilter = clz.newInstance();
            toneCurveFilter.load(context.getResources().getAssets().open(path));
            return toneCurveFilter;
        } catch (Exception e) {
            e.printStackTrace();
            return filter;
        }
    }

    /**
     * `color` is a packed ARGB int. `ARGB_4444` keeps only 4 bits per channel, so each channel is
     * reduced to one of 16 levels; for example, channel values 0x30 and 0x3F become the same
     * level. The intensity is set after the bitmap.
     */
    public static Filter createColorIntensityFilter(Context context, int color, float intensity, Class<? extends BitmapFilter> clz) {
        Filter filter = new Filter();
        try {
            BitmapFilter bitmapFilter = clz.newInstance();
            // 用单个颜色的1x1位图作为纹理
            bitmapFilter.setBitmap(Bitmap.createBitmap(new int[] { color }, 1, 1, Bitmap.Config.ARGB_4444));
            bitmapFilter.setIntensity(intensity);
            return bitmapFilter;
        } catch (Exception e) {
            e.printStackTrace();
            return filter;
        }
    }

    /**
     * Builds two 1x1 `ARGB_4444` bitmaps. `color1` becomes the first bitmap and `color2` the
     * second, so swapping the arguments swaps the filter's inputs.
     */
    public static Filter createTwoColorFilter(Context context, int color1, int color2, Class<? extends TwoBitmapFilter> clz) {
        Filter filter = new Filter();
        try {
            TwoBitmapFilter twoBitmapFilter = clz.newInstance();
            twoBitmapFilter.setFirstBitmap(Bitmap.createBitmap(new int[] { color1 }, 1, 1, Bitmap.Config.ARGB_4444));
            twoBitmapFilter.setSecondBitmap(Bitmap.createBitmap(new int[] { color2 }, 1, 1, Bitmap.Config.ARGB_4444));
            return twoBitmapFilter;
        } catch (Exception e) {
            e.printStackTrace();
            return filter;
        }
    }

    /**
     * Same as `createColorIntensityFilter` without setting an intensity.
     */
    public static Filter createSingleColorFilter(Context context, int color, Class<? extends BitmapFilter> clz) {
        Filter filter = new Filter();
        try {
            BitmapFilter bitmapFilter = clz.newInstance();
            bitmapFilter.setBitmap(Bitmap.createBitmap(new int[] { color }, 1, 1, Bitmap.Config.ARGB_4444));
            return bitmapFilter;
        } catch (Exception e) {
            e.printStackTrace();
            return filter;
        }
    }

    /**
     * The caller's bitmap is handed to the filter as given. No decoding or copying happens here.
     */
    public static Filter createBitmapFilter(Context context, Bitmap bitmap, Class<? extends BitmapFilter> clz) {
        Filter filter = new Filter();
        try {
            BitmapFilter bitmapFilter = clz.newInstance();
            bitmapFilter.setBitmap(bitmap);
            return bitmapFilter;
        } catch (Exception e) {
            e.printStackTrace();
            return filter;
        }
    }

    /**
     * `filter` starts as the plain `Filter` and is replaced only when instantiation succeeds. On
     * failure, the fallback is returned after the catch.
     */
    public static Filter createFilter(Context context, Class<? extends BitmapFilter> clz) {
        Filter filter = new Filter();
        try {
            filter = clz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * `clz` is instantiated before decoding, so a bad class fails without decoding the asset.
     * `decodeStream` returns null for data it cannot decode, and that case returns the fallback.
     * The try-with-resources closes the stream on every path.
     */
    public static Filter loadBitmapFilter(Context context, Class<? extends BitmapFilter> clz, String path) {
        Filter filter = new Filter();
        try (InputStream stream = context.getResources().getAssets().open(path)) {
            BitmapFilter bitmapFilter = clz.newInstance();
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) return filter;
            bitmapFilter.setBitmap(bitmap);
            return bitmapFilter;
        } catch (Exception e) {
            e.printStackTrace();
            return filter;
        }
    }

    /**
     * Loads through `loadStream` and only then sets `FORMAT_DAT`, so the format flag is applied to
     * curve data already read.
     */
    public static Filter loadDatCurveFilter(Context context, String path) {
        Filter filter = new Filter();
        try {
            ToneCurveFilter toneCurveFilter = new ToneCurveFilter();
            toneCurveFilter.loadStream(context.getResources().getAssets().open(path));
            toneCurveFilter.setFormat(ToneCurveFilter.FORMAT_DAT);
            return toneCurveFilter;
        } catch (IOException e) {
            e.printStackTrace();
            return filter;
        }
    }

    /**
     * `path1` is opened and decoded before `path2`. If either open fails, or instantiation fails,
     * the whole call returns the fallback and neither bitmap is set.
     */
    public static Filter loadTwoImageFilter(Context context, String path1, String path2, Class<? extends TwoBitmapFilter> clz) {
        Filter filter = new Filter();
        try {
            TwoBitmapFilter twoBitmapFilter = clz.newInstance();
            Bitmap bitmap1 = BitmapFactory.decodeStream(context.getResources().getAssets().open(path1));
            Bitmap bitmap2 = BitmapFactory.decodeStream(context.getResources().getAssets().open(path2));
            twoBitmapFilter.setFirstBitmap(bitmap1);
            twoBitmapFilter.setSecondBitmap(bitmap2);
            return twoBitmapFilter;
        } catch (Exception e) {
            e.printStackTrace();
            return filter;
        }
    }

    /**
     * Identical in behaviour to `loadBitmapFilter`; only the parameter order differs.
     */
    public static Filter loadBitmapFilterOf(Context context, String path, Class<? extends BitmapFilter> clz) {
        Filter filter = new Filter();
        try (InputStream stream = context.getResources().getAssets().open(path)) {
            BitmapFilter bitmapFilter = clz.newInstance();
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) return filter;
            bitmapFilter.setBitmap(bitmap);
            return bitmapFilter;
        } catch (Exception e) {
            e.printStackTrace();
            return filter;
        }
    }

    /**
     * A failed asset load is only logged, and `bitmap` stays null for the branches below. `clz` is
     * compared by identity, so only those two exact classes are built; any other class, including
     * their subclasses, returns a plain `Filter`. The method returns null only when a constructor
     * or `setBitmap` throws.
     */
    public static Filter loadVignetteFilter(Context context, String path, PointF center, float innerRadius, float outerRadius, Class<? extends BitmapFilter> clz) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(context.getResources().getAssets().open(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (clz == CircleVignetteFilter.class) {
                // `center`, `innerRadius` and `outerRadius` go straight to the constructor, with
                // no range or ordering checks here.
                BitmapFilter filter = new CircleVignetteFilter(center, innerRadius, outerRadius);
                filter.setBitmap(bitmap);
                return filter;
            } else if (clz == ShapeVignetteFilter.class) {
                BitmapFilter filter = new ShapeVignetteFilter(center, innerRadius, outerRadius);
                filter.setBitmap(bitmap);
                return filter;
            } else {
                return new Filter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 创建失败时返回null
        return null;
    }


}
