/*
 * Robolectric tests that open the editor through EditorHarness on a one-colour BLUE photo and
 * drive its brush and splash tools by clicks and drags. The brush test paints four horizontal
 * bands (plain, crossed by the eraser, neon, glitter), accepts, saves, and samples the saved file
 * at matching fractions of its size. The splash test runs the shape screen, then the draw screen,
 * and samples the bitmap the editor's image view shows after each. Waits go through
 * TestImages.pump or pumpUntil, because panels, stickers and tints appear only after queued work
 * runs.
 */
package app.adjust.ui;

import static app.adjust.ui.EditorHarness.clickItem;
import static app.adjust.ui.EditorHarness.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import app.brush.ui.BrushFragment;

import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.TestImages;
import com.soltara.photocollagemaker.ui.view.brush.BrushDrawingView;
import com.soltara.photocollagemaker.ui.view.splash.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Brush strokes merged into the saved picture; splash shapes returned to the editor. */
@RunWith(RobolectricTestRunner.class)
public class BrushSplashJobTest {
    /**
     * BLUE is the photo's colour; RED is what the first test expects the palette item at position
     * 2 to paint.
     */
    private static final int BLUE = 0xFF2040C0;
    private static final int RED = 0xFFF44336;

    @Test
    public void brushStrokesLandInTheSavedPicture() throws Exception {
        EditorHarness h = EditorHarness.open(BLUE);
        h.click(R.id.btn_brush);
        assertTrue(h.panel() instanceof BrushFragment);
        View panel = h.panel().getView();
        BrushDrawingView brush = h.view(R.id.brush_drawing_view);
        int w = brush.getWidth();
        int hh = brush.getHeight();
        clickItem(panel.findViewById(R.id.rv_color), 2);
        EditorHarness.slide(panel.findViewById(R.id.seek_bar), 40);
        // The slider at progress 40 is expected to set brush size 40 exactly.
        assertEquals(40f, brush.getBrushSize(), 0f);
        // The stroke runs along a quarter of the height, so (w/4, h/4) on the view and (sw/4,
        // sh/4) in the saved file both lie on it.
        drag(brush, w * 0.1f, hh * 0.25f, w * 0.9f, hh * 0.25f);
        panel.findViewById(R.id.btn_undo).performClick();
        TestImages.pump(300);
        // After undo the brush layer at the stroke is fully transparent; redo brings it back,
        // which the later RED check on the saved file relies on.
        assertEquals("undone", 0, Color.alpha(brush.getBrushBitmap(null).getPixel(w / 4, hh / 4)));
        panel.findViewById(R.id.btn_redo).performClick();
        TestImages.pump(300);
        panel.findViewById(R.id.btn_eraser).performClick();
        // This vertical eraser stroke at half width crosses the first stroke, so the saved pixel
        // at (sw/2, sh/4) must show the photo's blue again.
        drag(brush, w * 0.5f, hh * 0.1f, w * 0.5f, hh * 0.4f);
        panel.findViewById(R.id.btn_neon).performClick();
        // The colour is picked again after switching to neon, before drawing the band at half
        // height.
        clickItem(panel.findViewById(R.id.rv_color), 2);
        drag(brush, w * 0.1f, hh * 0.5f, w * 0.9f, hh * 0.5f);
        panel.findViewById(R.id.btn_glitter).performClick();
        drag(brush, w * 0.1f, hh * 0.75f, w * 0.9f, hh * 0.75f);
        panel.findViewById(R.id.btn_accept).performClick();
        TestImages.pump(600);
        assertFalse(h.panel() instanceof BrushFragment);

        Bitmap saved = h.save();
        int sw = saved.getWidth();
        int sh = saved.getHeight();
        assertTrue(TestImages.near(RED, saved.getPixel(sw / 4, sh / 4), 12));
        assertTrue("erased", TestImages.near(BLUE, saved.getPixel(sw / 2, sh / 4), 12));
        assertTrue("neon core", TestImages.near(Color.WHITE, saved.getPixel(sw / 4, sh / 2), 12));
        // Sampled 24 px above the neon band's centre: the glow must be strongly red (above 0xA0)
        // and carry little blue (below 0x70).
        int glow = saved.getPixel(sw / 4, sh / 2 - 24);
        assertTrue("neon glow", Color.red(glow) > 0xA0 && Color.blue(glow) < 0x70);
        int glitter = 0;
        // Scans the middle three quarters of the glitter row; more than sw/4 of those pixels must
        // differ from the photo's blue.
        for (int x = sw / 8; x < sw * 7 / 8; x++) {
            if (!TestImages.near(BLUE, saved.getPixel(x, sh * 3 / 4), 12)) glitter++;
        }
        assertTrue("glitter", glitter > sw / 4);
        // Three eighths of the height lies between the first stroke and the neon band, so no brush
        // mode may have touched it.
        assertTrue(TestImages.near(BLUE, saved.getPixel(sw / 4, sh * 3 / 8), 12));
    }

    @Test
    public void splashShapeAndSplashBrushKeepThePictureWhereTheyLie() throws Exception {
        EditorHarness h = EditorHarness.open(BLUE);
        h.click(R.id.btn_splash);
        assertTrue(h.panel() instanceof BlurToolFragment);
        h.panel().getView().findViewById(R.id.btn_shape).performClick();
        TestImages.pump(600);
        assertTrue(h.top() instanceof SplashBlurFragment);
        View splash = h.top().getView();
        // The shape sticker loads after the screen opens; accepting before getSticker() returns
        // non-null would finish with no shape.
        assertTrue(TestImages.pumpUntil(5000, () ->
                ((SplashView) splash.findViewById(R.id.splash_view)).getSticker() != null));
        splash.findViewById(R.id.btn_accept).performClick();
        TestImages.pump(600);
        assertTrue(h.top() instanceof PhotoEditorFragment);
        Bitmap shown = shown(h);
        // Outside the shape the corner must be grey (red and blue within 2) and far from the
        // photo's blue, while the centre keeps the picture.
        int gray = shown.getPixel(2, 2);
        assertEquals(Color.red(gray), Color.blue(gray), 2);
        assertFalse(TestImages.near(BLUE, gray, 40));
        assertTrue(TestImages.near(BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), 12));

        // Draw mode with a palette colour: the stroke (undone, then redone) shows the picture, the
        // rest is tinted.
        h.click(R.id.btn_splash);
        h.panel().getView().findViewById(R.id.btn_draw).performClick();
        TestImages.pump(600);
        View draw = h.top().getView();
        SplashView brush = draw.findViewById(R.id.splash_view);
        // Picking a palette colour in draw mode starts the tint of the rest of the picture.
        clickItem(draw.findViewById(R.id.rv_color), 2);
        // The tint is made in the background, and the screen ignores its buttons until it shows.
        assertTrue(TestImages.pumpUntil(5000, () -> {
            Bitmap seen = Bitmap.createBitmap(brush.getWidth(), brush.getHeight(), Bitmap.Config.ARGB_8888);
            brush.draw(new Canvas(seen));
            // The tint counts as shown once the drawn view's corner has red more than 40 above its
            // blue.
            return Color.red(seen.getPixel(2, 2)) > Color.blue(seen.getPixel(2, 2)) + 40;
        }));
        drag(brush, brush.getWidth() * 0.1f, brush.getHeight() / 2f, brush.getWidth() * 0.9f, brush.getHeight() / 2f);
        draw.findViewById(R.id.btn_undo).performClick();
        // Undo must empty the drawn path list; redo restores the stroke so the centre keeps the
        // photo.
        assertTrue(brush.getListDrawnPaths().isEmpty());
        draw.findViewById(R.id.btn_redo).performClick();
        draw.findViewById(R.id.btn_accept).performClick();
        TestImages.pump(600);
        shown = shown(h);
        assertTrue(TestImages.near(BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), 12));
        int tinted = shown.getPixel(2, 2);
        // The corner must now be tinted, not grey: red more than 40 above the grey result's and
        // less blue.
        assertTrue(Color.red(tinted) > Color.red(gray) + 40 && Color.blue(tinted) < Color.blue(gray));
    }

    /**
     * Reads the editor's displayed bitmap, so the image view's drawable must be a BitmapDrawable.
     */
    private static Bitmap shown(EditorHarness h) {
        return ((BitmapDrawable) ((ImageView) h.view(R.id.img_photo)).getDrawable()).getBitmap();
    }
}
