/*
 * Holds a full editor snapshot: two bitmaps, a filter, a chain, an overlay filter with its index
 * and opacity, a filter index and seven slider values. createDefault gives the empty starting
 * snapshot, copy builds a new one around given original and preview bitmaps while carrying
 * everything else over, and setters change a snapshot in place. No value is checked or duplicated,
 * so filters and chains are shared between a snapshot and its copies.
 */
package app.item;

import android.graphics.Bitmap;

import image.filter.filters.Filter;
import image.filter.filters.FilterChain;

/**
 * Snapshot of the editor: original and preview bitmaps, filters, filter and overlay indexes,
 * slider values and overlay opacity.
 */
public class EditorState {
    /**
     * Five sliders default to 50 and fade and vignette to 0, and overlay opacity defaults to 0.4;
     * createDefault uses all eight of these constants.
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
     * The slider initialisers are always replaced, because the only constructor assigns each of
     * these fields.
     */
    private int brightness = DEFAULT_BRIGHTNESS;
    private int contrast = DEFAULT_CONTRAST;
    private int hue = DEFAULT_HUE;
    private int tone = DEFAULT_TONE;
    private int warmth = DEFAULT_WARMTH;
    private int fade = DEFAULT_FADE;
    private int vignette = DEFAULT_VIGNETTE;

    private Bitmap original;
    private FilterChain filterChain;
    private Filter filter;
    private Filter overlayFilter;
    private Bitmap preview;
    /**
     * opacity has no initialiser, so it holds whatever the constructor receives; createDefault
     * gives 0.4, copy carries over the source's value, and no range is enforced.
     */
    private float opacity;
    private int filterIndex;
    private int overlayIndex;

    /**
     * Values are stored in parameter order; filter and overlayFilter share a type and seven ints
     * follow each other, so swapped arguments of the same type compile without error.
     */
    public EditorState(Bitmap original, Bitmap preview, Filter filter, FilterChain filterChain, Filter overlayFilter, int filterIndex, int overlayIndex, int brightness, int contrast, int hue, int tone, int warmth, int fade, int vignette, float opacity) {
        this.original = original;
        this.preview = preview;
        this.filter = filter;
        this.filterChain = filterChain;
        this.overlayFilter = overlayFilter;
        this.filterIndex = filterIndex;
        this.overlayIndex = overlayIndex;
        this.brightness = brightness;
        this.contrast = contrast;
        this.hue = hue;
        this.tone = tone;
        this.warmth = warmth;
        this.fade = fade;
        this.vignette = vignette;
        this.opacity = opacity;
    }

    /**
     * Uses original and preview from the arguments and every other value from editorState's
     * getters, so the new snapshot shares its Filter, FilterChain and overlay Filter objects with
     * editorState. For example, copying a state with opacity 0.7 and filterIndex 3 gives 0.7 and 3
     * again with the new bitmaps. A null editorState throws NullPointerException.
     */
    public static EditorState copy(Bitmap original, Bitmap preview, EditorState editorState) {
        return new EditorState(
                original,
                preview,
                editorState.getFilter(),
                editorState.getFilterChain(),
                editorState.getOverlayFilter(),
                editorState.getFilterIndex(),
                editorState.getOverlayIndex(),
                editorState.getBrightness(),
                editorState.getContrast(),
                editorState.getHue(),
                editorState.getTone(),
                editorState.getWarmth(),
                editorState.getFade(),
                editorState.getVignette(),
                editorState.getOpacity()
        );
    }

    /**
     * Bitmaps, filter, chain and overlay filter all start as null, and the filter and overlay
     * indexes start at 0. Callers must check for null before using them. Unlike
     * CropState.createDefault, no chain is created here.
     */
    public static EditorState createDefault() {
        // The last argument sets opacity to 0.4, the only default here that is neither a slider
        // value, a null nor a zero.
        return new EditorState(
                null,
                null,
                null,
                null,
                null,
                0,
                0,
                DEFAULT_BRIGHTNESS,
                DEFAULT_CONTRAST,
                DEFAULT_HUE,
                DEFAULT_TONE,
                DEFAULT_WARMTH,
                DEFAULT_FADE,
                DEFAULT_VIGNETTE,
                DEFAULT_OPACITY
        );
    }

    public void setFilterChain(FilterChain filterChain) {
        this.filterChain = filterChain;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setOverlayFilter(Filter overlayFilter) {
        this.overlayFilter = overlayFilter;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public void setOverlayIndex(int overlayIndex) {
        this.overlayIndex = overlayIndex;
    }

    /**
     * Returns the stored Bitmap object, not a copy, so drawing into it changes what this snapshot
     * holds.
     */
    public Bitmap getPreview() {
        return preview;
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

    public Bitmap getOriginal() {
        return original;
    }

    public FilterChain getFilterChain() {
        return filterChain;
    }

    public Filter getFilter() {
        return filter;
    }

    public Filter getOverlayFilter() {
        return overlayFilter;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public int getOverlayIndex() {
        return overlayIndex;
    }

    /**
     * Replaces only the preview; original is left as it was, so the two may come to hold unrelated
     * images.
     */
    public void setPreview(Bitmap preview) {
        this.preview = preview;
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

    public void setOriginal(Bitmap original) {
        this.original = original;
    }
}
