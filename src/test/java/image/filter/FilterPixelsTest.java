/*
 * Runs the filter engine end to end on a two-colour 8×4 bitmap. ComposeTask takes an INVERT
 * preset, then the brightness and contrast chain, then a multiply blend with mid-grey, and runs on
 * the thread pool while the test pumps until the listener hands back the result. It then checks
 * exact pixels and that the source bitmap is unchanged. It also checks a GRAYSCALE preset through
 * FilterFactory, and that FilterRunner returns the same bitmap when the filter is null.
 */
package image.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import org.robolectric.RuntimeEnvironment;

import com.soltara.photocollagemaker.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.task.ComposeTask;
import image.AdjustMath;
import image.filter.adjust.BrightnessFilter;
import image.filter.adjust.ContrastFilter;
import image.filter.filters.Filter;
import image.filter.filters.FilterChain;

/**
 * The filter engine as the filter, adjust and overlay tools run it: a preset from FilterFactory,
 * the adjust chain and an overlay blend composed by ComposeTask through FilterRunner.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterPixelsTest {

    @Test
    public void composeTask_appliesPresetThenAdjustThenOverlay_pixelExact() {
        Context context = RuntimeEnvironment.getApplication();
        int left = Color.rgb(200, 100, 50);
        int right = Color.rgb(10, 20, 30);
        Bitmap source = TestImages.halves(8, 4, left, right);

        Filter preset = FilterFactory.createFilter(context, FilterType.INVERT);
        List<Filter> adjust = new ArrayList<>();
        adjust.add(new BrightnessFilter(AdjustMath.toBrightness(70))); // +0.1 = +25.5
        adjust.add(new ContrastFilter(AdjustMath.toContrast(50)));     // neutral
        Bitmap grey = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        Filter overlay = FilterFactory.createFilter(context, FilterType.BLEND_MULTIPLY, grey);

        // A one-slot array lets the listener lambda store the result, since a lambda may only
        // capture effectively final locals.
        Bitmap[] result = new Bitmap[1];
        ComposeTask task = new ComposeTask(context, preset, new FilterChain(adjust), overlay, source);
        task.setListener(b -> result[0] = b);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestImages.pumpUntil(10000, () -> result[0] != null);

        // invert, +25.5 (rounded), then multiply by 128/255
        assertEquals(Color.rgb(mul(81), mul(181), mul(231)), result[0].getPixel(1, 1));
        // Right half (10,20,30) inverts to (245,235,225); adding 25.5 pushes red and green past
        // 255, so they clamp, and blue becomes 251.
        assertEquals(Color.rgb(mul(255), mul(255), mul(251)), result[0].getPixel(6, 2));
        assertEquals("source untouched", left, source.getPixel(0, 0));

        // Presets: grayscale gives equal channels at the luminance; no filter gives the input back.
        Bitmap gray = FilterFactory.applyFilter(context, source, FilterType.GRAYSCALE);
        int g = gray.getPixel(0, 0);
        // 200, 100 and 50 weigh to 117.7, so 118, with 1 of tolerance for the filter's own
        // rounding.
        assertEquals(Math.round(0.213f * 200 + 0.715f * 100 + 0.072f * 50), Color.red(g), 1);
        assertEquals(Color.red(g), Color.green(g));
        assertEquals(Color.red(g), Color.blue(g));
        assertSame(source, FilterRunner.applyFilter(source, null));
    }

    private static int mul(int channel) {
        // Equals round(channel × 128/255), a channel multiplied by a 128 grey; mul(255) is 128 and
        // mul(81) is 41.
        return Math.round(channel + (channel * 128 / 255f - channel));
    }
}
