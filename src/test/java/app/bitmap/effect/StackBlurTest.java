package app.bitmap.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.soltara.photocollagemaker.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** StackBlur, used by the square, splash/blur, collage-blur and mosaic tools. */
@RunWith(RobolectricTestRunner.class)
public class StackBlurTest {

    @Test
    public void blur_reachesTwiceTheRadius_stepByStep_andLeavesTheInput() {
        Bitmap halves = TestImages.halves(40, 6, Color.RED, Color.BLUE);
        Bitmap blurred = StackBlur.blur(halves, 3, false);
        assertEquals("input untouched", Color.BLUE, halves.getPixel(20, 3));
        // Two box passes of radius 3 reach 6 px: beyond that the halves keep their colour.
        assertEquals(Color.RED, blurred.getPixel(13, 3));
        assertEquals(Color.BLUE, blurred.getPixel(26, 3));
        // Across the edge red falls step by step.
        for (int x = 14; x < 26; x++) {
            assertTrue(Color.red(blurred.getPixel(x, 3)) > Color.red(blurred.getPixel(x + 1, 3)));
        }
    }
}
