/*
 * Two Robolectric tests drive the mosaic tool of the photo editor, each opened on a solid BLUE
 * picture through its own EditorHarness. The first test waits for the progress layout to hide and
 * switches to list item 2. It then brushes a horizontal stroke and checks the overlay bitmap's
 * alpha through undo and redo, erases across the stroke and accepts. Finally it samples the bitmap
 * the editor shows. The second test zooms in with a double tap, then checks that a stroke paints
 * the mask pixel found by mapping the finger position through the inverse image matrix.
 */
package app.adjust.ui;

import static app.adjust.ui.EditorHarness.clickItem;
import static app.adjust.ui.EditorHarness.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.TestImages;
import com.soltara.photocollagemaker.ui.view.mosaic.ImageViewTouchAndDraw;

import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A grayscale mosaic brushed over part of the picture, with undo, redo and eraser. */
@RunWith(RobolectricTestRunner.class)
public class MosaicJobTest {
    private static final int BLUE = 0xFF2040C0;

    /**
     * A pixel counts as gray when its red and blue channels differ by less than 6 and it is not
     * near BLUE within 40. BLUE has red 32 and blue 192, a difference of 160, so untouched blue
     * fails the first test.
     */
    private static boolean gray(int c) {
        return Math.abs(Color.red(c) - Color.blue(c)) < 6 && !TestImages.near(BLUE, c, 40);
    }

    @Test
    public void grayscaleMosaicChangesOnlyTheBrushedPixels() throws Exception {
        EditorHarness h = EditorHarness.open(BLUE);
        h.click(R.id.btn_mosaic);
        assertTrue(h.top() instanceof MosaicFragment);
        View m = h.top().getView();
        ImageViewTouchAndDraw overlay = m.findViewById(R.id.blur_image_overlay);
        // Controls are read only after the progress layout is GONE, with a limit of 5000 passed to
        // pumpUntil.
        assertTrue(TestImages.pumpUntil(5000, () -> m.findViewById(R.id.layout_progress).getVisibility() == View.GONE));
        assertEquals("no segmentation mask: Auto hidden", View.GONE, m.findViewById(R.id.btn_auto).getVisibility());
        assertEquals("blur reads the intensity", View.VISIBLE, m.findViewById(R.id.tv_intensity).getVisibility());
        // Item 2 changes the effect, so the test waits for the progress layout again; afterwards
        // the intensity label is hidden.
        clickItem(m.findViewById(R.id.recycle_view), 2);
        assertTrue(TestImages.pumpUntil(5000, () -> m.findViewById(R.id.layout_progress).getVisibility() == View.GONE));
        assertEquals(View.GONE, m.findViewById(R.id.tv_intensity).getVisibility());
        // The offset is set to 0 so the stroke is expected at the touch point itself; the mask is
        // sampled on the stroke's own row below.
        m.findViewById(R.id.tv_offset).performClick();
        ((SeekBar) m.findViewById(R.id.seek_bar_offset)).setProgress(0);

        int w = overlay.getWidth();
        int hh = overlay.getHeight();
        // The stroke runs along a quarter of the height, from 10% to 90% of the width. The mask is
        // sampled at half its width and a quarter of its height, which assumes it spans the
        // overlay proportionally. Alpha 0 marks painted pixels and 255 unpainted ones, as undo
        // shows.
        drag(overlay, w * 0.1f, hh * 0.25f, w * 0.9f, hh * 0.25f);
        Bitmap mask = ((IBitmapDrawable) overlay.getDrawable()).getBitmap();
        int mx = mask.getWidth() / 2;
        int my = mask.getHeight() / 4;
        assertEquals(0, Color.alpha(mask.getPixel(mx, my)));
        m.findViewById(R.id.img_undo).performClick();
        assertEquals(255, Color.alpha(mask.getPixel(mx, my)));
        m.findViewById(R.id.img_redo).performClick();
        assertEquals(0, Color.alpha(mask.getPixel(mx, my)));
        // The eraser brings the picture back where it goes.
        m.findViewById(R.id.img_eraser).performClick();
        // After the eraser is picked, pumping lets the mode change settle before the next drag.
        TestImages.pump(300);
        // The vertical eraser stroke at 75% width, from 10% to 40% height, crosses the brushed row
        // at (0.75w, 0.25h).
        drag(overlay, w * 0.75f, hh * 0.1f, w * 0.75f, hh * 0.4f);

        m.findViewById(R.id.btn_accept).performClick();
        TestImages.pump(600);
        assertTrue(h.top() instanceof PhotoEditorFragment);
        Bitmap shown = ((BitmapDrawable) ((ImageView) h.view(R.id.img_photo)).getDrawable()).getBitmap();
        int sw = shown.getWidth();
        int sh = shown.getHeight();
        // On the brushed row the quarter and half columns turn gray, while the three-quarter
        // column is erased back to BLUE. The lower middle and the centre were never brushed, so
        // they stay within 12 of BLUE.
        assertTrue(gray(shown.getPixel(sw / 4, sh / 4)));
        assertTrue(gray(shown.getPixel(sw / 2, sh / 4)));
        assertTrue("erased", TestImages.near(BLUE, shown.getPixel(sw * 3 / 4, sh / 4), 12));
        assertTrue(TestImages.near(BLUE, shown.getPixel(sw / 2, sh * 3 / 4), 12));
        assertTrue(TestImages.near(BLUE, shown.getPixel(sw / 2, sh / 2), 12));
    }

    @Test
    public void strokeWhileZoomedInLandsUnderTheFinger() throws Exception {
        EditorHarness h = EditorHarness.open(BLUE);
        h.click(R.id.btn_mosaic);
        View m = h.top().getView();
        ImageViewTouchAndDraw overlay = m.findViewById(R.id.blur_image_overlay);
        assertTrue(TestImages.pumpUntil(5000, () -> m.findViewById(R.id.layout_progress).getVisibility() == View.GONE));
        m.findViewById(R.id.tv_offset).performClick();
        ((SeekBar) m.findViewById(R.id.seek_bar_offset)).setProgress(0);
        ((SeekBar) m.findViewById(R.id.seek_bar_size)).setProgress(100);
        int w = overlay.getWidth();
        int hh = overlay.getHeight();
        // zoom mode: a double tap zooms in about the middle
        m.findViewById(R.id.img_zoom).performClick();
        // Two down/up pairs at the centre, 100 apart, each lifting 30 after its press, form the
        // double tap.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            TestImages.touch(overlay, MotionEvent.ACTION_DOWN, t + i * 100, t + i * 100, w / 2f, hh / 2f);
            TestImages.touch(overlay, MotionEvent.ACTION_UP, t + i * 100, t + i * 100 + 30, w / 2f, hh / 2f);
        }
        TestImages.pump(1000);
        // Clicking zoom again after the animation leaves zoom mode, so the following drag paints
        // instead of panning.
        m.findViewById(R.id.img_zoom).performClick();
        assertTrue(overlay.getCurrentZoom() > 1.5f);

        // Inverting the image matrix maps view coordinates to drawable coordinates. The stroke's
        // middle (w/2, 0.3h) is mapped this way before the drag, and alpha below 128 counts as
        // painted.
        Matrix toBitmap = new Matrix();
        overlay.getImageViewMatrix().invert(toBitmap);
        float[] middle = {w / 2f, hh * 0.3f};
        toBitmap.mapPoints(middle);
        drag(overlay, w * 0.3f, hh * 0.3f, w * 0.7f, hh * 0.3f);
        Bitmap mask = ((IBitmapDrawable) overlay.getDrawable()).getBitmap();
        assertTrue("painted under the stroke's middle",
                Color.alpha(mask.getPixel((int) middle[0], (int) middle[1])) < 128);
    }
}
