/*
 * Stores a background choice as a BackgroundType plus six plain values. All seven fields are kept
 * whatever the type is, and nothing here clears or checks the fields another type would use, so
 * readers must pick which ones to read by type.
 */
package app.item;

import app.bitmap.effect.BackgroundCatalog.BackgroundType;

/**
 * The collage background: its type and, by type, its colour, pattern path and category, gradient
 * path and position, or blurred item and blur progress.
 */
public class Layer {
    /**
     * Nothing in this class reads type; it is only stored and returned.
     */
    private BackgroundType type;
    private String name;
    private int color;
    private int blurProgress;
    private int patternCategory;
    /**
     * gradientIndex and blurIndex are plain ints with no bound, so nothing here stops them
     * pointing outside whatever list a reader indexes with them.
     */
    private int gradientIndex;
    private int blurIndex;

    /**
     * No checks are made here, so zero or negative values pass through unchanged.
     */
    public Layer(BackgroundType type, String name, int color, int blurProgress, int patternCategory, int gradientIndex, int blurIndex) {
        this.type = type;
        this.name = name;
        this.color = color;
        this.blurProgress = blurProgress;
        this.patternCategory = patternCategory;
        this.gradientIndex = gradientIndex;
        this.blurIndex = blurIndex;
    }

    public BackgroundType getType() {
        return type;
    }

    public int getBlurProgress() {
        return blurProgress;
    }

    public int getColor() {
        return color;
    }

    public int getBlurIndex() {
        return blurIndex;
    }

    public int getGradientIndex() {
        return gradientIndex;
    }

    public int getPatternCategory() {
        return patternCategory;
    }

    public String getName() {
        return name;
    }

    /**
     * Changing type leaves every other field as it was, so switching type and back keeps the
     * earlier values.
     */
    public void setType(BackgroundType type) {
        this.type = type;
    }

    public void setBlurProgress(int blurProgress) {
        this.blurProgress = blurProgress;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBlurIndex(int blurIndex) {
        this.blurIndex = blurIndex;
    }

    public void setGradientIndex(int gradientIndex) {
        this.gradientIndex = gradientIndex;
    }

    public void setPatternCategory(int patternCategory) {
        this.patternCategory = patternCategory;
    }

    public void setName(String name) {
        this.name = name;
    }
}
