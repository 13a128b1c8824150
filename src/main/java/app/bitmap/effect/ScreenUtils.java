/*
 * Sizing helpers driven by the device: density scaling, output sizes by quality tier, and maximum
 * image sizes chosen from display width, API level and an image count. Each call queries the
 * display or resources afresh; nothing is cached.
 */
package app.bitmap.effect;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
    public enum Quality { NORMAL, GOOD, BEST }

    /**
     * The scale is the display density, so at 320 dpi it is 2.0 and 24 px becomes 48.
     */
    public static int scaleByDensity(Context context, int dimensionPx) {
        return Math.round(dimensionPx * getDensityScale(context));
    }

    /**
     * Picks the tier from the screen height in pixels, then width 720, 1080 or 1920 with height =
     * width / aspectRatio truncated. A 2340-high screen with aspectRatio 0.75 gives 1920x2560;
     * aspectRatio 0 casts infinity to Integer.MAX_VALUE.
     */
    public static int[] computeTargetSize(Context context, float aspectRatio) {
        int[] size = { 1920, (int) (1920 / aspectRatio) };
        int screenHeight = getScreenSize(context)[1];
        // heightPixels follows the current orientation, so the same device in landscape can land
        // in a lower tier.
        Quality quality = screenHeight >= 1920 ? Quality.BEST : screenHeight >= 1080 ? Quality.GOOD : Quality.NORMAL;
        switch (quality) {
            case NORMAL:
                size[0] = 720;
                size[1] = (int) (size[0] / aspectRatio);
                break;
            case GOOD:
                size[0] = 1080;
                size[1] = (int) (size[0] / aspectRatio);
                break;
            case BEST:
                size[0] = 1920;
                size[1] = (int) (size[0] / aspectRatio);
                break;
        }
        return size;
    }

    private static float getDensityScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int[] getScreenSize(Context context) {
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        return new int[] { displayMetrics.widthPixels, displayMetrics.heightPixels };
    }

    /**
     * Same widths and height rule as computeTargetSize, with the tier chosen by the caller; a null
     * quality throws on the switch.
     */
    public static int[] computeSizeForQuality(Context context, float aspectRatio, Quality quality) {
        int[] size = { 1920, (int) (1920 / aspectRatio) };
        getScreenSize(context);
        switch (quality) {
            case NORMAL:
                size[0] = 720;
                size[1] = (int) (size[0] / aspectRatio);
                break;
            case GOOD:
                size[0] = 1080;
                size[1] = (int) (size[0] / aspectRatio);
                break;
            case BEST:
                size[0] = 1920;
                size[1] = (int) (size[0] / aspectRatio);
                break;
        }
        return size;
    }

    /**
     * With no context returns 1080. A display at least 1080 wide on API 24 or later allows 1440
     * for up to 4 images and 1080 for up to 9; otherwise 1080 for up to 6. Larger counts get 640,
     * e.g. 7 images on a 720-wide screen.
     */
    public static int getImageMaxSize(Context context, int count) {
        if (context == null) {
            return 1080;
        }
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        if (displayMetrics.widthPixels >= 1080 && Build.VERSION.SDK_INT >= 24) {
            if (count <= 4)
                return 1440;
            if (count <= 9)
                return 1080;
        } else if (count <= 6)
            return 1080;
        return 640;
    }

    /**
     * Same width test but requires API 26 and ignores any count, giving only 1440 or 1080.
     */
    public static int getPreferredMaxSize(Context context) {
        if (context == null)
            return 1080;
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        if (displayMetrics.widthPixels >= 1080 && Build.VERSION.SDK_INT >= 26) {
            return 1440;
        }
        return 1080;
    }
}
