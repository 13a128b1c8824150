/*
 * Holds one image's slider settings together with a filter chain. createDefault makes a fresh
 * chain holding one BrightnessFilter at 0.0f and pairs it with the default slider values. The
 * constructor and setters take any values unchecked, and the chain object is shared with whoever
 * passed it in or reads it back.
 */
package app.item;

import image.filter.filters.Filter;
import image.filter.filters.FilterChain;
import image.filter.adjust.BrightnessFilter;

import java.util.LinkedList;

public class ImageAdjustments {
    /**
     * The midpoint defaults are 50, warmth among them, and fade and vignette default to 0.
     */
    public static final int DEFAULT_BRIGHTNESS = 50;
    public static final int DEFAULT_CONTRAST = 50;
    public static final int DEFAULT_HUE = 50; 
    public static final int DEFAULT_TONE = 50;
    public static final int DEFAULT_WARMTH = 50;
    public static final int DEFAULT_FADE = 0; 
    public static final int DEFAULT_VIGNETTE = 0;

    /**
     * Every field initialiser is replaced in the only constructor, which assigns all seven sliders
     * and the chain.
     */
    private int brightness = DEFAULT_BRIGHTNESS;
    private int contrast = DEFAULT_CONTRAST;
    private int hue = DEFAULT_HUE;
    private int tone = DEFAULT_TONE;
    private int warmth = DEFAULT_WARMTH;
    private int fade = DEFAULT_FADE;
    private int vignette = DEFAULT_VIGNETTE;
    private FilterChain filterChain;

    /**
     * Unlike CropState and EditorState, no bitmap, filter or filter index is kept here; only the
     * chain and the seven sliders, stored as given.
     */
    public ImageAdjustments(FilterChain filterChain, int brightness, int contrast, int hue, int tone, int warmth, int fade , int vignette) {
        this.filterChain = filterChain;
        this.brightness = brightness;
        this.contrast = contrast;
        this.hue = hue;
        this.tone = tone;
        this.warmth = warmth;
        this.fade = fade;
        this.vignette = vignette;
    }


    /**
     * Each call builds a new list and chain, so two default adjustments never share a chain
     * object.
     */
    public static ImageAdjustments createDefault() {
        LinkedList<Filter> filter = new LinkedList<>();
        filter.add(new BrightnessFilter(0.0f));
        FilterChain filterChain = new FilterChain(filter);
        return new ImageAdjustments(
                filterChain,
                DEFAULT_BRIGHTNESS,
                DEFAULT_CONTRAST,
                DEFAULT_HUE,
                DEFAULT_TONE,
                DEFAULT_WARMTH,
                DEFAULT_FADE,
                DEFAULT_VIGNETTE
        );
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

    /**
     * Returns the chain itself, so changes made through the returned reference are changes to
     * these adjustments.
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
}
