package image.filter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Curve and lookup presets read their data files from assets/filter/ and map pixels as the files
 * say.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterPresetAssetsTest {

    @Test
    public void curveDatAndLookupPresets_mapPixelsByTheirDataFiles() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.rgb(64, 192, 255));
        source.setPixel(1, 0, Color.rgb(0, 51, 255));

        // tone_curve.acv: composite curve through (0,0) (64,48) (192,208) (255,255)
        Bitmap curve = FilterFactory.applyFilter(context, source, FilterType.TONE_CURVE);
        assertEquals(Color.rgb(48, 208, 255), curve.getPixel(0, 0));

        // dat_ziran.dat: each channel a straight ramp 10..250, so v -> 10 + v * 240 / 255
        Bitmap dat = FilterFactory.applyFilter(context, source, FilterType.DAT_ZIRAN);
        assertEquals(Color.rgb(10, 58, 250), dat.getPixel(1, 0));

        // lookup_amatorka.png: 64 levels; the cell of level colour (r, g, b) holds
        // (20 + r * 7 / 8, 12 + g * 7 / 8, b * 3 / 4)
        source.setPixel(0, 0, Color.rgb(255, 0, 255));
        source.setPixel(1, 0, Color.rgb(0, 255, 0));
        Bitmap lookup = FilterFactory.applyFilter(context, source, FilterType.LOOKUP_AMATORKA);
        assertEquals(Color.rgb(20 + 255 * 7 / 8, 12, 255 * 3 / 4), lookup.getPixel(0, 0));
        assertEquals(Color.rgb(20, 12 + 255 * 7 / 8, 0), lookup.getPixel(1, 0));
    }
}
