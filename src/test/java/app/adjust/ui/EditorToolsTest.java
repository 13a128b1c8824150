/*
 * Robolectric tests that write a 54x36 photo into Pictures/Edit, open the editor by picking it,
 * and drive the filter, adjust, overlay, crop/rotate/flip and crop-ratio screens with clicks and
 * raw touch events. Expected colours are derived in the test, from a brightness offset, a screen
 * or overlay blend formula, or the app's FilterFactory on a single pixel, and compared with
 * sampled pixels within a tolerance of 2. The activity and editor fields are set by open; top and
 * panel read whichever fragment is current, so every step waits with pump or pumpUntil before
 * sampling.
 */
package app.adjust.ui;

import static com.soltara.photocollagemaker.TestImages.pump;
import static com.soltara.photocollagemaker.TestImages.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.TestImages;
import com.soltara.photocollagemaker.TestMediaStore;
import com.soltara.photocollagemaker.ui.activity.FunctionActivity;

import image.filter.FilterFactory;
import image.filter.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The editor's filter, adjust, overlay and crop/rotate/flip tools, reached as the app reaches them:
 * FunctionActivity in editor mode, a photo picked from Pictures/, then the tool buttons. The photo
 * is decoded to fit 1080 px, so a 54x36 photo is shown 1080x720 (x20).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    /**
     * Grey level 100 is the value fadePreset(100) filters to get the preset's expected colour.
     */
    private static final int GREY = Color.rgb(100, 100, 100);
    /**
     * Four distinct quadrant colours let each corner be identified after any turn or flip.
     */
    private static final int TL = Color.rgb(200, 40, 40), TR = Color.rgb(40, 200, 40);
    private static final int BL = Color.rgb(40, 40, 200), BR = Color.rgb(220, 220, 60);

    /**
     * Set by open and read by every helper; tests must call open first.
     */
    private FunctionActivity activity;
    private PhotoEditorFragment editor;

    @Test
    public void filterPresetShowsFilteredPhotoOriginalWhileHeldAcceptRecordsCancelRestores() throws Exception {
        open(solid(GREY));
        // With background work run at once, the following check shows that the listed presets
        // still reach the adapter only through the main thread, so the count is 0 until the looper
        // is pumped.
        TestImages.backgroundWorkAtOnce();
        editor.getView().findViewById(R.id.btn_filter).performClick();
        // Runs the pending fragment transaction without pumping the looper, so top() returns the
        // filter screen before the preset list is delivered.
        activity.getSupportFragmentManager().executePendingTransactions();
        FilterFragment filter = (FilterFragment) top();
        RecyclerView strip = filter.getView().findViewById(R.id.recycle_view);
        assertEquals("presets listed in the background join the strip on the main thread",
                0, strip.getAdapter().getItemCount());
        boolean[] refreshed = {false};
        // Records that the adapter reported a data change; the wait below needs both this and at
        // least one child laid out.
        strip.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        // the presets are listed in the background; the strip must be refreshed when they arrive.
        // 9 categories: Original, then Film, Lomo, Retro, Season, Sweet (12 each), Fade (10), Food, Vsco (12 each)
        assertTrue("preset strip shows", pumpUntil(10000, () -> refreshed[0] && strip.getChildCount() > 0));
        // 95 = 1 Original + 5 x 12 + 10 Fade + 2 x 12.
        assertEquals(95, strip.getAdapter().getItemCount());
        ImageView thumb = strip.getChildAt(0).findViewById(R.id.img_filter);
        assertTrue("thumbnails show", pumpUntil(10000, () -> thumb.getDrawable() != null));

        // first Fade preset (position 1 + 5 * 12): fade, saturation, warmth; on grey saturation is neutral
        int expected = fadePreset(100);
        // Position 61 = 1 + 5 x 12, the first item after Original and five 12-preset categories.
        tapItem(strip, 61);
        ImageView photo = filter.getView().findViewById(R.id.img_photo);
        // (540, 360) is the centre of the 1080x720 displayed photo, 20 x (27, 18).
        assertTrue("filtered photo shown", pumpUntil(10000, () -> near(expected, shown(photo), 540, 360)));

        View original = filter.getView().findViewById(R.id.btn_original);
        // The original button shows the unfiltered photo while pressed; the touch is at (5, 5) in
        // the button's own coordinates.
        original.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        assertTrue("before image while held", near(GREY, shown(photo), 540, 360));
        original.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        assertTrue(near(expected, shown(photo), 540, 360));
        // a press that is cancelled (a parent takes the gesture) ends the same way
        original.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        original.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, 5, 5));
        assertTrue(near(expected, shown(photo), 540, 360));

        filter.getView().findViewById(R.id.btn_accept).performClick();
        pump(500);
        assertEquals(editor, top());
        assertTrue("editor shows the filter", near(expected, editorPhoto(), 540, 360));
        click(R.id.btn_undo);
        // Undo returning grey proves accept pushed a history entry rather than only changing the
        // display.
        assertTrue("accept made a history entry", near(GREY, editorPhoto(), 540, 360));
        click(R.id.btn_redo);
        assertTrue(near(expected, editorPhoto(), 540, 360));

        click(R.id.btn_filter);
        FilterFragment again = (FilterFragment) top();
        RecyclerView strip2 = again.getView().findViewById(R.id.recycle_view);
        assertTrue(pumpUntil(10000, () -> strip2.getChildCount() > 0));
        // Picks another preset and waits until the screen's photo moves away from the Fade colour,
        // so cancel has something to discard.
        tapItem(strip2, 1);
        ImageView photo2 = again.getView().findViewById(R.id.img_photo);
        assertTrue(pumpUntil(10000, () -> !near(expected, shown(photo2), 540, 360)));
        again.getView().findViewById(R.id.btn_cancel).performClick();
        pump(500);
        assertEquals(editor, top());
        assertTrue("cancel keeps the accepted photo", near(expected, editorPhoto(), 540, 360));
    }

    @Test
    public void adjustDragsRecomposeFromTheSourceWithEveryValue() throws Exception {
        open(solid(Color.rgb(200, 50, 20)));
        click(R.id.btn_adjust);
        AdjustFragment adjust = (AdjustFragment) top();
        View wheel = adjust.getView().findViewById(R.id.seek_bar);
        ImageView photo = adjust.getView().findViewById(R.id.img_photo);

        // brightness 50 -> 70 (33 px a step): offset (70 - 50) / 200 of full scale = +25.5
        drag(wheel, 700, 40);
        // Traced per channel: 200 + 25.5 = 225.5 -> 226, 50 + 25.5 = 75.5 -> 76, 20 + 25.5 = 45.5
        // -> 46.
        assertTrue(pumpUntil(10000, () -> near(Color.rgb(226, 76, 46), shown(photo), 540, 360)));

        // contrast 50 -> 60: factor 1.1 around 127.5, on top of the brightness, not of the last result
        RecyclerView items = adjust.getView().findViewById(R.id.recycle_view);
        tapItem(items, 1);
        // 700 -> 370 is 330 px, 10 steps at 33 px, moving this item from 50 to 60; a leftward drag
        // raises the value, as with brightness.
        drag(wheel, 700, 370);
        // Red traced from the brightness result: (226 - 127.5) x 1.1 + 127.5 = 235.85 -> 236; blue
        // (46 - 127.5) x 1.1 + 127.5 = 37.85 -> 38.
        int expected = Color.rgb(236, 71, 38);
        assertTrue(pumpUntil(10000, () -> near(expected, shown(photo), 540, 360)));

        // warmth starts neutral at the middle, 50 -> 60: red x 1.04, green x 1.01, blue x 0.96
        tapItem(items, 4);
        drag(wheel, 700, 370);
        // From the contrast result: red 236 x 1.04 = 245.4 -> 245, green 71 x 1.01 = 71.7 -> 72,
        // blue 38 x 0.96 = 36.5, within 2 of 36.
        int warm = Color.rgb(245, 72, 36);
        assertTrue(pumpUntil(10000, () -> near(warm, shown(photo), 540, 360)));

        adjust.getView().findViewById(R.id.btn_accept).performClick();
        pump(500);
        assertTrue(near(warm, editorPhoto(), 540, 360));
    }

    @Test
    public void overlayTextureAndNoiseBlendAtTheBarsIntensity() throws Exception {
        int base = Color.rgb(90, 140, 200);
        open(solid(base));
        TestImages.backgroundWorkAtOnce();
        editor.getView().findViewById(R.id.btn_overlay).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        OverlayFragment overlay = (OverlayFragment) top();
        RecyclerView strip = overlay.getView().findViewById(R.id.recycle_view);
        assertEquals("overlays listed in the background join the strip on the main thread",
                0, strip.getAdapter().getItemCount());
        ImageView photo = overlay.getView().findViewById(R.id.img_photo);
        View bar = overlay.getView().findViewById(R.id.seek_bar);
        // More than one child is needed because the texture picked next sits at position 1.
        assertTrue(pumpUntil(10000, () -> strip.getChildCount() > 1));

        // The asset's pixel is read at (1, 1) and the result compared at (20, 20), where the
        // asset's corner region lands on the photo.
        int texture = asset("overlay/texture/vintage_1.jpg");
        tapItem(strip, 1);
        // A newly picked overlay is expected at 40 % intensity.
        int screen40 = blend(base, texture, false, 0.4f);
        assertTrue("texture at 40 %", pumpUntil(10000, () -> near(screen40, shown(photo), 20, 20)));

        // drag the bar to its end: 100 %
        drag(bar, 5, bar.getWidth() + 50);
        // Dragging past the bar's width must clamp progress at its maximum of 100.
        assertEquals(100, ((android.widget.SeekBar) bar).getProgress());
        int screen100 = blend(base, texture, false, 1f);
        assertTrue("texture at 100 %", pumpUntil(10000, () -> near(screen100, shown(photo), 20, 20)));

        int noise = asset("overlay/noise/overlay_1.jpg");
        tapItem(strip, 11);
        // Noise uses the overlay formula and is expected back at 40 %, though the bar was last at
        // 100, so picking an item resets its intensity.
        int overlay40 = blend(base, noise, true, 0.4f);
        assertTrue("noise at 40 %", pumpUntil(10000, () -> near(overlay40, shown(photo), 20, 20)));

        overlay.getView().findViewById(R.id.btn_accept).performClick();
        pump(500);
        // Accept must carry the noise result at 40 % into the editor unchanged.
        assertTrue(near(overlay40, editorPhoto(), 20, 20));
    }

    @Test
    public void rotateAndFlipTurnThePhotoAndClosingBakesThemIntoTheBase() throws Exception {
        open(quadrants());
        click(R.id.btn_crop);
        View panel = panel().getView();
        // Flip top/bottom gives BL BR over TL TR; a clockwise quarter turn then puts old
        // bottom-left at top-left: TL, BL over TR, BR, 720x1080.
        panel.findViewById(R.id.btn_vertical).performClick();
        panel.findViewById(R.id.btn_rotate_right).performClick();
        pump(100);
        // flip top/bottom, then a quarter turn clockwise
        assertQuadrants(editorPhoto(), 720, 1080, TL, BL, TR, BR, 0);
        // From TL BL / TR BR a left/right flip gives BL TL / BR TR, and two left turns make a half
        // turn: TR BR / TL BL.
        panel.findViewById(R.id.btn_horizontal).performClick();
        panel.findViewById(R.id.btn_rotate_left).performClick();
        panel.findViewById(R.id.btn_rotate_left).performClick();
        pump(100);
        // flip left/right, then a half turn
        assertQuadrants(editorPhoto(), 720, 1080, TR, BR, TL, BL, 0);

        // Closing the panel bakes the turn as one history entry: undo goes straight back to the
        // unturned 1080x720 photo.
        click(R.id.btn_crop);
        click(R.id.btn_undo);
        assertQuadrants(editorPhoto(), 1080, 720, TL, TR, BL, BR, 0);
        click(R.id.btn_redo);
        assertQuadrants(editorPhoto(), 720, 1080, TR, BR, TL, BL, 0);
        // the next tool starts from the base: adjust brightness +20 shows the same turned photo, lighter
        assertQuadrants(adjustBrightness(), 720, 1080, TR, BR, TL, BL, 26);
    }

    @Test
    public void leavingTheCropPanelForBlurOrByBackBakesTheTurn() throws Exception {
        open(quadrants());
        click(R.id.btn_crop);
        // One clockwise turn maps TL TR / BL BR to BL TL / BR TR at 720x1080, the layout checked
        // after switching to blur.
        panel().getView().findViewById(R.id.btn_rotate_right).performClick();
        click(R.id.btn_blur); // the blur panel takes the crop panel's place
        assertTrue(panel() instanceof BlurToolFragment);
        click(R.id.btn_blur);
        assertQuadrants(adjustBrightness(), 720, 1080, BL, TL, BR, TR, 26);
        // top() is the adjust screen opened by adjustBrightness; cancelling it returns to the
        // editor for the next part.
        top().getView().findViewById(R.id.btn_cancel).performClick();
        pump(500);

        click(R.id.btn_crop);
        // A second clockwise turn on the baked BL TL / BR TR gives BR BL / TR TL, back to
        // 1080x720, checked after back.
        panel().getView().findViewById(R.id.btn_rotate_right).performClick();
        click(R.id.btn_back);
        assertTrue(panel() instanceof app.collage.save.BlankFragment);
        assertQuadrants(adjustBrightness(), 1080, 720, BR, BL, TR, TL, 26);
    }

    @Test
    public void cropScreenCropsTheTurnedPhotoByTheRatioAndTheEditsAreAppliedAgain() throws Exception {
        open(quadrants());
        assertQuadrants(adjustBrightness(), 1080, 720, TL, TR, BL, BR, 26);
        // Accepting brightness first gives the crop step an edit it must apply again to the
        // cropped photo, hence offset 26 at the end.
        top().getView().findViewById(R.id.btn_accept).performClick();
        pump(500);

        click(R.id.btn_crop);
        panel().getView().findViewById(R.id.btn_rotate_right).performClick();
        panel().getView().findViewById(R.id.btn_crop).performClick();
        pump(500);
        Fragment crop = top();
        assertTrue(crop instanceof app.collage.save.CropFragment);
        RecyclerView ratios = crop.getView().findViewById(R.id.recycle_view);
        assertEquals(15, ratios.getAdapter().getItemCount());
        // The 720x720 square spans y 180..900 of the turned photo; its quadrant centres map to y
        // 360 and 720, still either side of the 540 split, so colours keep their places.
        tapItem(ratios, 1); // Ins 1:1: the centred 720x720 square of the turned 720x1080 photo
        crop.getView().findViewById(R.id.btn_accept).performClick();
        pump(300);
        assertEquals(editor, top());
        // The cropped photo arrives after the screen closes, so its height is awaited before
        // sampling.
        assertTrue(pumpUntil(10000, () -> editorPhoto().getHeight() == 720));
        assertQuadrants(editorPhoto(), 720, 720, BL, TL, BR, TR, 26);
    }

    /** Opens adjust on the editor's base and drags brightness to 70; returns the photo it shows. */
    private Bitmap adjustBrightness() {
        click(R.id.btn_adjust);
        AdjustFragment adjust = (AdjustFragment) top();
        drag(adjust.getView().findViewById(R.id.seek_bar), 700, 40);
        View progress = adjust.getView().findViewById(R.id.layout_progress);
        // The progress layout hiding is taken as the end of the render, so the shown bitmap is
        // final.
        assertTrue(pumpUntil(10000, () -> progress.getVisibility() == View.GONE));
        return shown(adjust.getView().findViewById(R.id.img_photo));
    }

    private Fragment panel() {
        return editor.getChildFragmentManager().findFragmentById(R.id.my_fragment);
    }

    private static Bitmap quadrants() {
        Bitmap bitmap = Bitmap.createBitmap(54, 36, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 36; y++) {
            for (int x = 0; x < 54; x++) {
                // The splits at x 27 and y 18 halve the 54x36 photo, so each quadrant is 540x360
                // once shown at x20.
                bitmap.setPixel(x, y, y < 18 ? (x < 27 ? TL : TR) : (x < 27 ? BL : BR));
            }
        }
        return bitmap;
    }

    /** Checks the size and the centre of each quadrant, each colour lifted by offset. */
    private static void assertQuadrants(Bitmap b, int w, int h, int tl, int tr, int bl, int br, int offset) {
        assertEquals(w, b.getWidth());
        assertEquals(h, b.getHeight());
        // Samples the centre of each quadrant, e.g. (180, 270) and (540, 810) for a 720x1080
        // bitmap.
        int[][] at = {{w / 4, h / 4, tl}, {w * 3 / 4, h / 4, tr}, {w / 4, h * 3 / 4, bl}, {w * 3 / 4, h * 3 / 4, br}};
        for (int[] p : at) {
            // offset only switches between the exact colour and lighter; any non-zero value means
            // +25.5, e.g. TL (200, 40, 40) becomes (226, 66, 66).
            int c = offset == 0 ? p[2] : lighter(p[2]);
            assertTrue(Integer.toHexString(b.getPixel(p[0], p[1])) + " at " + p[0] + "," + p[1],
                    TestImages.near(c, b.getPixel(p[0], p[1]), 2));
        }
    }

    /** Brightness 70: +25.5 on each channel. */
    private static int lighter(int c) {
        return Color.rgb(Math.min(255, Math.round(Color.red(c) + 25.5f)),
                Math.min(255, Math.round(Color.green(c) + 25.5f)), Math.min(255, Math.round(Color.blue(c) + 25.5f)));
    }

    /** Writes the photo to Pictures/Edit, opens the editor picker and taps the photo. */
    private void open(Bitmap photo) throws Exception {
        // The photo is also added to the test media store so the picker grid lists it.
        TestMediaStore.get().add(TestImages.writePng(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Edit/photo.png"), photo));
        Intent intent = new Intent().putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, FunctionActivity.TYPE_EDITOR);
        activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_photo);
        assertTrue(pumpUntil(10000, () -> grid.getChildCount() >= 1));
        // Picks the first grid entry; the editor is then expected to be the top fragment once the
        // looper has run.
        grid.getChildAt(0).performClick();
        pump(300);
        editor = (PhotoEditorFragment) top();
        assertTrue(pumpUntil(10000, () -> ((ImageView) editor.getView().findViewById(R.id.img_photo)).getDrawable() != null));
        pump(300);
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    /** Presses an editor button; Crop is the toolbar's, found by its icon, as the crop panel has a btn_crop too. */
    private void click(int id) {
        // The toolbar's Crop control is the parent of img_crop, since the panel's own btn_crop
        // would otherwise be found.
        View button = id == R.id.btn_crop ? (View) editor.getView().findViewById(R.id.img_crop).getParent()
                : editor.getView().findViewById(id);
        assertTrue(button.performClick());
        pump(500);
    }

    private Bitmap editorPhoto() {
        return shown(editor.getView().findViewById(R.id.img_photo));
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        assertTrue(pumpUntil(5000, () -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A short pump lets the click's selection start before the caller waits on its result.
        pump(100);
    }

    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp and meta state 0, so drags carry no elapsed time.
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /** A horizontal drag from x0 to x1 on the view. */
    private static void drag(View view, float x0, float x1) {
        // A single move jumps straight to x1, so the view sees the whole distance x1 - x0 in one
        // step at height 10.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x0, 10));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x1, 10));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x1, 10));
        pump(100);
    }

    private static boolean near(int expected, Bitmap bitmap, int x, int y) {
        // Passes a tolerance of 2 to TestImages.near for the pixel at (x, y).
        return TestImages.near(expected, bitmap.getPixel(x, y), 2);
    }

    static Bitmap solid(int color) {
        // 54x36 is shown at 1080x720, 20 times larger, per the class's fit to 1080 px.
        Bitmap bitmap = Bitmap.createBitmap(54, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A pixel near the top-left corner of a 64x64 asset image (where the photo's (20, 20) lands). */
    private int asset(String path) throws Exception {
        try (java.io.InputStream in = activity.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(1, 1);
        }
    }

    /** Screen (or overlay) blend of top over base, at the top's alpha, mixed in by amount. */
    private static int blend(int base, int top, boolean overlay, float amount) {
        // The top's alpha scales how far the full blend moves from the base, before amount mixes
        // it in again.
        float alpha = Color.alpha(top) / 255f;
        int[] b = {Color.red(base), Color.green(base), Color.blue(base)};
        int[] t = {Color.red(top), Color.green(top), Color.blue(top)};
        int[] out = new int[3];
        for (int i = 0; i < 3; i++) {
            float a = b[i] / 255f, c = t[i] / 255f;
            // Worked screen example: base 90, top 128, alpha 1: 1 - 0.647 x 0.498 = 0.678, 172.8
            // rounds to full 173; at 0.4, 90 + 83 x 0.4 = 123.2 -> 123.
            float m = overlay ? (a < 0.5f ? 2 * a * c : 1 - 2 * (1 - a) * (1 - c)) : 1 - (1 - a) * (1 - c);
            // full is rounded before the amount mix, giving two rounding steps like a pipeline of
            // whole 0..255 values.
            float full = Math.round(b[i] + (m * 255 - b[i]) * alpha);
            out[i] = Math.round(b[i] + (full - b[i]) * amount);
        }
        return Color.rgb(out[0], out[1], out[2]);
    }

    /** The first Fade preset on a grey pixel, as the app's filter factory renders it. */
    private int fadePreset(int grey) {
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pixel.eraseColor(Color.rgb(grey, grey, grey));
        // The expected colour comes from the app's own FilterFactory on a 1x1 pixel, so the test
        // needs no copy of the preset's formula.
        return FilterFactory.applyFilter(activity, pixel, FilterType.FADE_BEAUTIFULLY).getPixel(0, 0);
    }
}
