package app.bitmap.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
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
    public void blur_smoothsTheEdge_keepsFlatColour_andLeavesTheInput() {
        Bitmap halves = TestImages.halves(40, 6, Color.RED, Color.BLUE);
        Bitmap blurred = StackBlur.blur(halves, 3, false);
        assertNotSame(halves, blurred);
        assertEquals(Color.BLUE, halves.getPixel(20, 3));
        // Two box passes of radius 3 reach 6 px: beyond that the halves keep their colour.
        assertEquals(Color.RED, blurred.getPixel(13, 3));
        assertEquals(Color.BLUE, blurred.getPixel(26, 3));
        // Across the edge red falls step by step and blue rises, symmetric about it.
        for (int x = 14; x < 26; x++) {
            assertTrue(Color.red(blurred.getPixel(x, 3)) > Color.red(blurred.getPixel(x + 1, 3)));
        }
        int a = blurred.getPixel(19, 3);
        int b = blurred.getPixel(20, 3);
        assertEquals(Color.red(a), Color.blue(b), 1);
        assertEquals(Color.blue(a), Color.red(b), 1);
        assertEquals(Color.red(a), Color.red(blurred.getPixel(19, 0)));

        // A flat colour (alpha too) comes out unchanged, and a mutable input can be blurred in place.
        Bitmap flat = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.argb(255, 10, 200, 30));
        assertSame(flat, StackBlur.blur(flat, 5, true));
        for (int i = 0; i < 144; i++) {
            assertEquals(Color.argb(255, 10, 200, 30), flat.getPixel(i % 12, i / 12));
        }
    }
}
