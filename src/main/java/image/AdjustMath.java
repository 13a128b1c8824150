package image;

/**
 * Turns slider positions (0..100) into filter values. Brightness, contrast, saturation, hue, tone
 * and warmth are neutral at 50; fade and vignette are off at 0.
 */
public class AdjustMath {

    private AdjustMath() {
    }

    /**
     * Offset added to each channel as a fraction of full scale: -0.25..0.25, 0 at 50.
     */
    public static float toBrightness(int progress) {
        return (progress - 50) / 200f;
    }

    /**
     * Contrast factor around mid-grey: 0.5..1.5, 1 at 50.
     */
    public static float toContrast(int progress) {
        return 0.5f + progress / 100f;
    }

    /**
     * Saturation factor: 0 (grey)..2, 1 at 50.
     */
    public static float toSaturation(int progress) {
        return progress / 50f;
    }

    /**
     * Hue rotation in degrees: -180..180, 0 at 50.
     */
    public static float toHue(int progress) {
        return (progress - 50) * 3.6f;
    }

    /**
     * Tone (sharpness): -1 (soft)..1 (sharp), 0 at 50.
     */
    public static float toTone(int progress) {
        return (progress - 50) / 50f;
    }

    /**
     * Warmth: -1 (cool, bluer)..1 (warm, redder), 0 at 50.
     */
    public static float toWarmth(int progress) {
        return (progress - 50) / 50f;
    }

    /**
     * Fade amount: 0 (none)..1 (fully washed out).
     */
    public static float toFade(int progress) {
        return progress / 100f;
    }

    /**
     * Vignette strength: 0 (none)..1 (dark corners).
     */
    public static float toVignette(int progress) {
        return progress / 100f;
    }
}
