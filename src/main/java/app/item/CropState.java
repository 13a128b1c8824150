package app.item;

import android.graphics.Bitmap;
import android.graphics.Rect;

import image.filter.filters.Filter;
import image.filter.filters.FilterChain;
import image.filter.adjust.BrightnessFilter;

import java.util.LinkedList;

/**
 * Crop step state: source bitmap, crop rectangle, filter, chain, filter index and slider values.
 */
public class CropState {
    public static final int DEFAULT_BRIGHTNESS = 50;
    public static final int DEFAULT_CONTRAST = 50;
    public static final int DEFAULT_SATURATION = 50;
    public static final int DEFAULT_HUE = 50;
    public static final int DEFAULT_SHARPNESS = 50;
    public static final int DEFAULT_VIGNETTE = 0;
    public static final int DEFAULT_GRAIN = 0;
    public static final float DEFAULT_OPACITY = 0.4f;

    private int brightness = DEFAULT_BRIGHTNESS;
    private int contrast = DEFAULT_CONTRAST;
    private int saturation = DEFAULT_SATURATION;
    private int hue = DEFAULT_HUE;
    private int sharpness = DEFAULT_SHARPNESS;
    private int vignette = DEFAULT_VIGNETTE;
    private int grain = DEFAULT_GRAIN;

    private FilterChain filterChain;
    private Filter filter;
    private int filterIndex;
    private Bitmap bitmap;
    private Rect cropRect;

    public CropState(Bitmap bitmap, Rect cropRect, Filter filter, FilterChain filterChain, int filterIndex, int brightness, int contrast, int saturation, int hue, int sharpness, int vignette, int grain) {
        this.bitmap = bitmap;
        this.cropRect = cropRect;
        this.filter = filter;
        this.filterChain = filterChain;
        this.filterIndex = filterIndex;
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.hue = hue;
        this.sharpness = sharpness;
        this.vignette = vignette;
        this.grain = grain;
    }

    /**
     * Takes a new bitmap but shares cropRect, filter and chain with the source. Rect is mutable,
     * so changing it through one state changes it for the other.
     */
    public static CropState copy(Bitmap bitmap, CropState cropState) {
        return new CropState(
                bitmap,
                cropState.getCropRect(),
                cropState.getFilter(),
                cropState.getFilterChain(),
                cropState.getFilterIndex(),
                cropState.getBrightness(),
                cropState.getContrast(),
                cropState.getSaturation(),
                cropState.getHue(),
                cropState.getSharpness(),
                cropState.getVignette(),
                cropState.getGrain()
        );
    }

    /**
     * Gives a chain holding one BrightnessFilter(0.0f), so the chain starts out non-null. Bitmap,
     * cropRect and filter start as null and filterIndex starts at 0, so callers must check for null
     * first.
     */
    public static CropState createDefault() {
        LinkedList<Filter> filter = new LinkedList<>();
        filter.add(new BrightnessFilter(0.0f));
        FilterChain filterChain = new FilterChain(filter);
        return new CropState(
                null,
                null,
                null,
                filterChain,
                0,
                DEFAULT_BRIGHTNESS,
                DEFAULT_CONTRAST,
                DEFAULT_SATURATION,
                DEFAULT_HUE,
                DEFAULT_SHARPNESS,
                DEFAULT_VIGNETTE,
                DEFAULT_GRAIN
        );
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public int getVignette() {
        return vignette;
    }

    public int getSaturation() {
        return saturation;
    }

    public int getHue() {
        return hue;
    }

    public int getGrain() {
        return grain;
    }

    public int getSharpness() {
        return sharpness;
    }

    public FilterChain getFilterChain() {
        return filterChain;
    }

    public Filter getFilter() {
        return filter;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public void setVignette(int vignette) {
        this.vignette = vignette;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setGrain(int grain) {
        this.grain = grain;
    }

    public void setSharpness(int sharpness) {
        this.sharpness = sharpness;
    }

    public void setFilterChain(FilterChain filterChain) {
        this.filterChain = filterChain;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
