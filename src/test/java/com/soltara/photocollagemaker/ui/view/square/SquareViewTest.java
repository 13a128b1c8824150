package com.soltara.photocollagemaker.ui.view.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.soltara.photocollagemaker.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bitmap.effect.BitmapEffects;

/** SquareView as SquareEditorFragment drives it: the photo fitted over a background, with a border. */
@RunWith(RobolectricTestRunner.class)
public class SquareViewTest {

    @Test
    public void resultBitmap_fitsPhoto_overBlurOrColour_withBorderOnThePhoto() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap photo = TestImages.halves(100, 50, Color.RED, Color.BLUE);
        SquareView view = new SquareView(context, 200, 200, photo);
        view.setBlurBackground(0, false, 20, photo);

        // 100x50 fits as 200x100 at y 50..150; above and below is the blurred, centre-cropped photo.
        Bitmap out = view.getResultBitmap();
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
        assertTrue(TestImages.near(Color.RED, out.getPixel(50, 100), 2));
        assertTrue(TestImages.near(Color.BLUE, out.getPixel(150, 100), 2));
        assertTrue(TestImages.near(Color.RED, out.getPixel(3, 20), 10));
        assertTrue(TestImages.near(Color.BLUE, out.getPixel(196, 180), 10));
        int mid = out.getPixel(100, 20);
        assertTrue("blurred edge", Color.red(mid) > 60 && Color.blue(mid) > 60);

        // Border as the border tab makes it (colour, width 1, no radius): 8 source px = 16 view px
        // around the photo rect, over the photo only.
        view.setBorderBitmap(BitmapEffects.addBorder(photo, Color.YELLOW, 1, 0));
        view.setPatternPaintColor(Color.BLACK);
        out = view.getResultBitmap();
        assertTrue(TestImages.near(Color.YELLOW, out.getPixel(6, 100), 2));
        assertTrue(TestImages.near(Color.YELLOW, out.getPixel(100, 56), 2));
        assertTrue(TestImages.near(Color.YELLOW, out.getPixel(194, 144), 2));
        assertTrue(TestImages.near(Color.RED, out.getPixel(30, 100), 2));
        assertEquals(Color.BLACK, out.getPixel(100, 30));
        assertEquals(Color.BLACK, out.getPixel(100, 170));

        // A wide canvas fits by height: 100x50 in 300x100 is 200x100 at x 50..250.
        out = new SquareView(context, 300, 100, photo).getResultBitmap();
        assertEquals(Color.WHITE, out.getPixel(30, 50));
        assertTrue(TestImages.near(Color.RED, out.getPixel(70, 50), 2));
        assertTrue(TestImages.near(Color.BLUE, out.getPixel(230, 50), 2));
        assertEquals(Color.WHITE, out.getPixel(270, 50));
    }
}
