/*
 * Keeps the working state of one crop step, which callers read and change through plain getters
 * and setters. createDefault gives a starting state with the slider defaults, and copy makes a new
 * state around another bitmap while carrying every other value over. The class checks nothing and
 * copies no objects, so a Rect, Filter or FilterChain handed in is the same object later handed
 * out, and two states linked by copy share them.
 */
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
    /**
     * Five sliders default to 50 and fade and vignette to 0; createDefault passes exactly these
     * values to the constructor.
     */
    public static final int DEFAULT_BRIGHTNESS = 50;
    public static final int DEFAULT_CONTRAST = 50;
    public static final int DEFAULT_HUE = 50;
    public static final int DEFAULT_TONE = 50;
    public static final int DEFAULT_WARMTH = 50;
    public static final int DEFAULT_FADE = 0;
    public static final int DEFAULT_VIGNETTE = 0;
    public static final float DEFAULT_OPACITY = 0.4f;

    /**
     * These initialisers never survive construction, because the only constructor assigns every
     * slider field from its arguments.
     */
    private int brightness = DEFAULT_BRIGHTNESS;
    private int contrast = DEFAULT_CONTRAST;
    private int hue = DEFAULT_HUE;
    private int tone = DEFAULT_TONE;
    private int warmth = DEFAULT_WARMTH;
    private int fade = DEFAULT_FADE;
    private int vignette = DEFAULT_VIGNETTE;

    /**
     * The chain, the filter and the filter index are stored side by side, and nothing here keeps
     * them consistent, so a caller that changes one must update the others itself.
     */
    private FilterChain filterChain;
    private Filter filter;
    private int filterIndex;
    private Bitmap bitmap;
    private Rect cropRect;

    /**
     * Arguments are stored as given, so a null bitmap, rect or filter and any int slider value,
     * however large or negative, are accepted.
     */
    public CropState(Bitmap bitmap, Rect cropRect, Filter filter, FilterChain filterChain, int filterIndex, int brightness, int contrast, int hue, int tone, int warmth, int fade, int vignette) {
        this.bitmap = bitmap;
        this.cropRect = cropRect;
        this.filter = filter;
        this.filterChain = filterChain;
        this.filterIndex = filterIndex;
        this.brightness = brightness;
        this.contrast = contrast;
        this.hue = hue;
        this.tone = tone;
        this.warmth = warmth;
        this.fade = fade;
        this.vignette = vignette;
    }

    /**
     * Takes the new bitmap from the argument and every other value from cropState's getters, so
     * the result shares its crop Rect, Filter and FilterChain objects with cropState; moving the
     * Rect through one state moves it in the other. A null cropState throws NullPointerException.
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
                cropState.getHue(),
                cropState.getTone(),
                cropState.getWarmth(),
                cropState.getFade(),
                cropState.getVignette()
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
                DEFAULT_HUE,
                DEFAULT_TONE,
                DEFAULT_WARMTH,
                DEFAULT_FADE,
                DEFAULT_VIGNETTE
        );
    }

    /**
     * Returns the stored Rect itself, not a copy, so editing it changes this state.
     */
    public Rect getCropRect() {
        return cropRect;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public int getFade() {
        return fade;
    }

    public int getHue() {
        return hue;
    }

    public int getTone() {
        return tone;
    }

    public int getVignette() {
        return vignette;
    }

    public int getWarmth() {
        return warmth;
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

    public void setFade(int fade) {
        this.fade = fade;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public void setVignette(int vignette) {
        this.vignette = vignette;
    }

    public void setWarmth(int warmth) {
        this.warmth = warmth;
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
