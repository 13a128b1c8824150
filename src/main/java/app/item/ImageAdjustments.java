package app.item;

import image.filter.filters.Filter;
import image.filter.filters.FilterChain;
import image.filter.adjust.BrightnessFilter;

import java.util.LinkedList;

/**
 * Slider values for one image, kept together with the filter chain that renders them.
 */
public class ImageAdjustments {
    /**
     * The midpoint defaults are 50, sharpness (the warmth slider) among them, and vignette and
     * grain default to 0.
     */
    public static final int DEFAULT_BRIGHTNESS = 50;
    public static final int DEFAULT_CONTRAST = 50;
    public static final int DEFAULT_SATURATION = 50; 
    public static final int DEFAULT_HUE = 50;
    public static final int DEFAULT_SHARPNESS = 50;
    public static final int DEFAULT_VIGNETTE = 0; 
    public static final int DEFAULT_GRAIN = 0;

    private int brightness = DEFAULT_BRIGHTNESS;
    private int contrast = DEFAULT_CONTRAST;
    private int saturation = DEFAULT_SATURATION;
    private int hue = DEFAULT_HUE;
    private int sharpness = DEFAULT_SHARPNESS;
    private int vignette = DEFAULT_VIGNETTE;
    private int grain = DEFAULT_GRAIN;
    private FilterChain filterChain;

    public ImageAdjustments(FilterChain filterChain, int brightness, int contrast, int saturation, int hue, int sharpness, int vignette , int grain) {
        // The chain is stored by reference, so later edits to it show up here.
        this.filterChain = filterChain;
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.hue = hue;
        this.sharpness = sharpness;
        this.vignette = vignette;
        this.grain = grain;
    }


    /**
     * Builds a fresh chain holding one BrightnessFilter(0.0f), so the default chain is never
     * empty. Each call makes its own chain, so default instances never share filter state.
     */
    public static ImageAdjustments createDefault() {
        LinkedList<Filter> filter = new LinkedList<>();
        filter.add(new BrightnessFilter(0.0f));
        FilterChain filterChain = new FilterChain(filter);
        return new ImageAdjustments(
                filterChain,
                DEFAULT_BRIGHTNESS,
                DEFAULT_CONTRAST,
                DEFAULT_SATURATION,
                DEFAULT_HUE,
                DEFAULT_SHARPNESS,
                DEFAULT_VIGNETTE,
                DEFAULT_GRAIN
        );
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

    /**
     * Returns the live chain, not a copy.
     */
    public FilterChain getFilterChain() {
        return filterChain;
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
}
