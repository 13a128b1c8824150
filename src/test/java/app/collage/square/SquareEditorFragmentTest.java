/*
 * Robolectric tests of the square editor, reached the way a user reaches it. openSquare writes a
 * 400x300 photo (red left half, blue right half) and adds it to TestMediaStore, opens
 * FunctionActivity in editor mode, and taps the first grid cell. It then waits for
 * PhotoEditorFragment and its bitmap, taps btn_square, and waits for SquareEditorFragment to place
 * a SquareView in its container. The fields activity and square must be set, by openSquare or by
 * hand, before any helper runs. Helpers find the top fragment, the open panel and lists inside
 * child fragments, and they pump the looper after each action so the result bitmap catches up.
 * Checks sample that bitmap's pixels within a tolerance of 10, as TestImages.near judges it.
 */
package app.collage.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adjust.ui.PhotoEditorFragment;
import app.bitmap.effect.BackgroundCatalog;
import app.brush.ui.RatioTabFragment;
import app.gallery.picker.PhotoPickerFragment;
import app.ui.dialog.GalleryDialog;

import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.TestImages;
import com.soltara.photocollagemaker.TestMediaStore;
import com.soltara.photocollagemaker.ui.activity.FunctionActivity;
import com.soltara.photocollagemaker.ui.view.square.SquareView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;

/**
 * The square editor as the app reaches it: FunctionActivity type 2, pick the photo (left half red,
 * right half blue, 4:3), PhotoEditorFragment, btn_square. Pixels are read from the result bitmap
 * that accept hands back; the photo is fitted in the middle, the background shows around it.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareEditorFragmentTest {

    private FunctionActivity activity;
    private SquareEditorFragment square;

    /**
     * Files go under the public Pictures folder, and the subfolder named in the path is the album
     * the picker lists them under.
     */
    private File pictures(String path) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), path);
    }

    private void openSquare() throws Exception {
        TestMediaStore.get().add(TestImages.writePng(pictures("Square/photo.png"), TestImages.halves(400, 300, Color.RED, Color.BLUE)));
        activity = Robolectric.buildActivity(FunctionActivity.class, new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, FunctionActivity.TYPE_EDITOR)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_photo);
        // The photo list loads asynchronously, so the test waits up to 10 s for a cell before
        // tapping it.
        assertTrue(TestImages.pumpUntil(10000, () -> grid.getChildCount() > 0));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Both conditions are needed: the editor fragment can be on top before its image has been
        // set.
        assertTrue(TestImages.pumpUntil(10000, () -> top() instanceof PhotoEditorFragment && editorImage() != null));
        top().getView().findViewById(R.id.btn_square).performClick();
        assertTrue(TestImages.pumpUntil(10000, () -> top() instanceof SquareEditorFragment && squareView() != null));
        square = (SquareEditorFragment) top();
        // Gives the square view time to lay out and draw before tests read its result.
        TestImages.pump(300);
    }

    /**
     * The fragment in the activity's main container; it changes as the editor and the square
     * editor are pushed and popped.
     */
    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    private Bitmap editorImage() {
        ImageView image = top().getView().findViewById(R.id.img_photo);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    private SquareView squareView() {
        // Returns null rather than throwing while the fragment has no view or no square child yet,
        // so pumpUntil can keep polling it.
        ViewGroup container = top().getView() == null ? null : top().getView().findViewById(R.id.container_square);
        return container != null && container.getChildCount() > 0 ? (SquareView) container.getChildAt(0) : null;
    }

    /**
     * Tests call this again after each change instead of keeping an earlier bitmap.
     */
    private Bitmap result() {
        return squareView().getResultBitmap();
    }

    /**
     * The panel hosted in my_fragment of the square editor's child manager, such as BlurFragment
     * or ColorFragment; null once it is closed.
     */
    private Fragment panel() {
        return square.getChildFragmentManager().findFragmentById(R.id.my_fragment);
    }

    private void click(int id) {
        square.getView().findViewById(id).performClick();
        TestImages.pump(300);
    }

    /**
     * Returns the list of the first child fragment of the given type and fails with that type's
     * name when none is attached.
     */
    private RecyclerView list(Class<? extends Fragment> type) {
        for (Fragment f : square.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.recycle_view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions not laid out, so the list is
     * scrolled there and pumped first.
     */
    private static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestImages.pump(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestImages.pump(300);
    }

    /**
     * Opens the background strip and returns its list; as the tests show, position 0 is blur, 1
     * white, 2 black, 3 colour, 4 gradient and 5 pattern.
     */
    private RecyclerView backgrounds() {
        click(R.id.btn_background);
        return list(SquareBackgroundFragment.class);
    }

    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " != " + Integer.toHexString(actual), TestImages.near(expected, actual, 10));
    }

    /** Background at the corners and the bottom middle, the photo's two halves in the middle. */
    private void assertAroundAndUnder(int background) {
        Bitmap r = result();
        int w = r.getWidth();
        int h = r.getHeight();
        assertColor(background, r.getPixel(3, 3));
        assertColor(background, r.getPixel(w - 4, 3));
        assertColor(background, r.getPixel(w / 2, h - 4));
        assertColor(Color.RED, r.getPixel(w / 4, h / 2));
        assertColor(Color.BLUE, r.getPixel(3 * w / 4, h / 2));
    }

    @Test
    public void ratioRefitsPhotoAndKeepsBackground() throws Exception {
        openSquare();
        // The default ratio is square.
        assertEquals(result().getWidth(), result().getHeight());
        // Black first, so the sides left free by the new ratio can be told from the photo.
        tap(backgrounds(), 2);
        click(R.id.btn_ratio);
        RecyclerView ratios = list(RatioTabFragment.class);
        // There are 11 ratios; the checks below show position 10 is 16:9 and position 2 is 9:16.
        assertEquals(11, ratios.getAdapter().getItemCount());
        tap(ratios, 10);
        Bitmap r = result();
        // Integer pixel sizes keep the ratio only roughly, hence the 0.02 tolerance.
        assertEquals(16f / 9f, r.getWidth() / (float) r.getHeight(), 0.02f);
        int h = r.getHeight();
        // In a wide result the photo fills the height, so its width is h * 4 / 3; with a width of
        // 800 and h = 450, photoWidth is 600 and left is 100, so x = 96 is black, 104 red, 696
        // blue and 704 black.
        int photoWidth = h * 4 / 3;
        int left = (r.getWidth() - photoWidth) / 2;
        assertColor(Color.BLACK, r.getPixel(left - 4, h / 2));
        assertColor(Color.RED, r.getPixel(left + 4, h / 2));
        assertColor(Color.BLUE, r.getPixel(left + photoWidth - 4, h / 2));
        assertColor(Color.BLACK, r.getPixel(left + photoWidth + 4, h / 2));
        tap(ratios, 2);
        r = result();
        assertEquals(9f / 16f, r.getWidth() / (float) r.getHeight(), 0.02f);
        assertAroundAndUnder(Color.BLACK);
    }

    @Test
    public void blurBackgroundAndItsStrengthPanel() throws Exception {
        openSquare();
        Bitmap r = result();
        int w = r.getWidth();
        // The default background is blur, so at the top middle red and blue are mixed: red falls
        // below 0xF0 and blue rises above 0x10.
        int mixed = r.getPixel(w / 2 - 4, 3);
        assertTrue(Integer.toHexString(mixed), Color.red(mixed) < 0xF0 && Color.blue(mixed) > 0x10);
        // Away from the middle the blur keeps the photo's colour, out to the background's own edges.
        assertColor(Color.RED, r.getPixel(3, 3));
        tap(backgrounds(), 0);
        BlurFragment strength = (BlurFragment) panel();
        ((SeekBar) strength.getView().findViewById(R.id.seek_bar)).setProgress(0);
        strength.getView().findViewById(R.id.btn_accept).performClick();
        TestImages.pump(300);
        // Accept closes the strength panel.
        assertNull(panel());
        r = result();
        assertColor(Color.RED, r.getPixel(w / 2 - 4, 3));
        assertColor(Color.BLUE, r.getPixel(w / 2 + 4, 3));
    }

    @Test
    public void whiteBlackAndPickedColourBackgrounds() throws Exception {
        openSquare();
        RecyclerView strip = backgrounds();
        tap(strip, 1);
        assertAroundAndUnder(Color.WHITE);
        tap(strip, 2);
        assertAroundAndUnder(Color.BLACK);
        tap(strip, 3);
        // Position 3 in the colour panel gives picker colour 5.
        tap((RecyclerView) panel().getView().findViewById(R.id.recycle_view), 3);
        // The panel leaves out the picker's first two colours.
        assertAroundAndUnder(activity.getResources().getIntArray(R.array.color_design_picker)[5]);
    }

    @Test
    public void gradientBackground() throws Exception {
        openSquare();
        tap(backgrounds(), 4);
        tap((RecyclerView) panel().getView().findViewById(R.id.recycle_view), 0);
        // The first gradient colour shows at the top-left corner and the second at the
        // bottom-right, so the gradient runs corner to corner behind the photo.
        int[] colors = BackgroundCatalog.getAllGradients().get(0).getColors();
        Bitmap r = result();
        assertColor(colors[0], r.getPixel(1, 1));
        assertColor(colors[1], r.getPixel(r.getWidth() - 2, r.getHeight() - 2));
        assertColor(Color.RED, r.getPixel(r.getWidth() / 4, r.getHeight() / 2));
    }

    @Test
    public void patternBackground() throws Exception {
        openSquare();
        tap(backgrounds(), 5);
        tap((RecyclerView) panel().getView().findViewById(R.id.recycle_view), 1);
        Bitmap tile;
        // getPatternPathsFrom(5).get(1) is the tile behind panel position 1; it is decoded here to
        // compare against.
        try (InputStream in = activity.getAssets().open(BackgroundCatalog.getPatternPathsFrom(5).get(1))) {
            tile = BitmapFactory.decodeStream(in);
        }
        Bitmap r = result();
        // The tile repeats from the origin, so every 37 px along row 5 (above the photo) the
        // result must match the tile at x modulo its width.
        for (int x = 2; x < r.getWidth(); x += 37) {
            assertColor(tile.getPixel(x % tile.getWidth(), 5 % tile.getHeight()), r.getPixel(x, 5));
        }
        assertColor(Color.BLUE, r.getPixel(3 * r.getWidth() / 4, r.getHeight() / 2));
    }

    @Test
    public void customPhotoBackgroundFromTheGallery() throws Exception {
        // Written before openSquare's photo, so it is the older of the two: openSquare's tap at
        // position 0 takes the red/blue photo, and the gallery's position 1 is this green one.
        TestMediaStore.get().add(TestImages.writePng(pictures("Backdrops/green.png"), TestImages.halves(60, 60, Color.GREEN, Color.GREEN)));
        openSquare();
        backgrounds();
        click(R.id.btn_custom);
        // The dialog is shown on the activity's manager under its simple class name as tag.
        GalleryDialog dialog = (GalleryDialog) activity.getSupportFragmentManager().findFragmentByTag(GalleryDialog.class.getSimpleName());
        RecyclerView photos = dialog.getView().findViewById(R.id.rv_photo);
        // Both the green backdrop and the red/blue photo must be listed before the tap.
        assertTrue(TestImages.pumpUntil(10000, () -> photos.getChildCount() == 2));
        tap(photos, 1);
        assertAroundAndUnder(Color.GREEN);
    }

    @Test
    public void borderColourWidthAndRadius() throws Exception {
        openSquare();
        click(R.id.btn_border);
        // The border colour at position 9 of the border list.
        int green = 0xFF4CAF50;
        tap(list(SquareBorderFragment.class), 9);
        Bitmap r = result();
        int w = r.getWidth();
        // The fitted photo's top edge in the square, (w - 3w/4) / 2 = w/8, with the border band
        // starting there.
        int top = w / 8;
        // Width 6 is a band of 48 px of the editor's 1080 px photo, 14 px in the view.
        assertColor(green, r.getPixel(w / 4, top + 2));
        assertColor(green, r.getPixel(w / 4, top + 8));
        assertColor(Color.RED, r.getPixel(w / 4, top + 20));
        // With radius 0 the band covers the photo's corner region at the left edge.
        assertColor(green, r.getPixel(2, top + 2));
        assertColor(Color.RED, r.getPixel(w / 4, w / 2));
        SeekBar radius = square.getView().findViewById(R.id.seek_bar_corner_radius);
        radius.setProgress(100);
        TestImages.pump(100);
        // A rounded corner cuts that region away and shows the blur background, which keeps the
        // photo's red near the left edge, while the straight top edge stays green.
        assertColor(Color.RED, result().getPixel(2, top + 2));
        assertColor(green, result().getPixel(w / 4, top + 2));
        SeekBar width = square.getView().findViewById(R.id.seek_bar_border_width);
        width.setProgress(0);
        TestImages.pump(100);
        // Width 0 removes the band at top + 8; only the none button is checked to clear top + 2 as
        // well.
        assertColor(Color.RED, result().getPixel(w / 4, top + 8));
        click(R.id.tv_none);
        assertColor(Color.RED, result().getPixel(w / 4, top + 2));
    }

    @Test
    public void acceptHandsTheResultToTheEditor() throws Exception {
        openSquare();
        tap(backgrounds(), 2);
        Bitmap expected = result();
        // Accept pops back to the editor, which must now show a bitmap of the same size, with the
        // black background and the red half.
        click(R.id.btn_accept);
        assertTrue(top() instanceof PhotoEditorFragment);
        Bitmap shown = editorImage();
        assertEquals(expected.getWidth(), shown.getWidth());
        assertEquals(expected.getHeight(), shown.getHeight());
        assertColor(Color.BLACK, shown.getPixel(3, 3));
        assertColor(Color.RED, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
    }

    /** Legacy graphics: there the panels' closing reveal animations run to their end. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void cancelAndBackClosePanelThenEditor() throws Exception {
        // Closes a panel three ways, back press, the panel's own cancel and a click through the
        // square editor's view, and waits 1000 ms each time for the closing animation.
        openSquare();
        RecyclerView strip = backgrounds();
        tap(strip, 3);
        assertTrue(panel() instanceof ColorFragment);
        activity.onBackPressed();
        TestImages.pump(1000);
        assertNull(panel());
        tap(strip, 4);
        assertTrue(panel() instanceof GradientFragment);
        panel().getView().findViewById(R.id.btn_cancel).performClick();
        TestImages.pump(1000);
        assertNull(panel());
        tap(strip, 5);
        assertTrue(panel() instanceof PatternFragment);
        // click searches the whole square editor view, which includes the open panel.
        click(R.id.btn_cancel);
        TestImages.pump(1000);
        assertNull(panel());
        // Two taps on blur are needed before its strength panel is checked.
        tap(strip, 0);
        tap(strip, 0);
        assertTrue(panel() instanceof BlurFragment);
        activity.onBackPressed();
        TestImages.pump(300);
        assertNull(panel());
        assertTrue(top() instanceof SquareEditorFragment);
        // With no panel open, back leaves the square editor and returns to the photo editor.
        activity.onBackPressed();
        TestImages.pump(500);
        assertTrue(String.valueOf(top()), top() instanceof PhotoEditorFragment);
    }

    /** Recreated by the system through its no-argument constructor, the editor has no photo. */
    @Test
    public void recreatedEditorTakesRatioAndClosesOnAccept() throws Exception {
        // No photo is picked: editor mode opens on the picker, and a square editor built with no
        // arguments is added over it.
        activity = Robolectric.buildActivity(FunctionActivity.class, new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, FunctionActivity.TYPE_EDITOR)).setup().get();
        activity.addFragment(new SquareEditorFragment());
        TestImages.pump(300);
        square = (SquareEditorFragment) top();
        tap(list(RatioTabFragment.class), 2);
        click(R.id.btn_accept);
        // Accepting without a photo closes the square editor, leaving the picker on top.
        assertTrue(String.valueOf(top()), top() instanceof PhotoPickerFragment);
    }
}
