package app.bitmap.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.soltara.photocollagemaker.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** StackBlur, used by the square, splash/blur, collage-blur and mosaic tools; and BitmapEffects. */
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

    /** The flips of the second editor's crop panel, the double stripes and the edge glow. */
    @Test
    public void effects_flipOnTheirOwnAxis_stripeAllFourSides_andGlowAroundEdges() {
        Bitmap corner = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        corner.eraseColor(Color.BLUE);
        corner.setPixel(0, 0, Color.RED);
        assertEquals(Color.RED, BitmapEffects.flipVertical(corner).getPixel(0, 1));
        assertEquals(Color.RED, BitmapEffects.flipHorizontal(corner).getPixel(3, 0));

        Bitmap stripes = BitmapEffects.addDoubleStripes(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), Color.GREEN, 3, 0);
        assertEquals(Color.GREEN, stripes.getPixel(10, 18));
        assertEquals(Color.GREEN, stripes.getPixel(18, 10));

        // Black against white: the edge turns red, its glow fades outwards, the rest stays clear.
        Bitmap glow = BitmapEffects.makeEdgeGlow(RuntimeEnvironment.getApplication(), TestImages.halves(160, 60, Color.BLACK, Color.WHITE));
        assertEquals(Color.RED, glow.getPixel(80, 30));
        assertEquals(0xff0000, glow.getPixel(70, 30) & 0xffffff);
        assertTrue(Color.alpha(glow.getPixel(70, 30)) > Color.alpha(glow.getPixel(60, 30)));
        assertEquals(0, glow.getPixel(5, 30));
    }
}
