/*
 * Runs collage-editor scenarios end to end. openCollage writes coloured PNGs into a Collage album,
 * picks them in a TYPE_COLLAGE FunctionActivity, and waits until CollageFragment has laid out one
 * piece per photo and hidden its progress layout. The helpers reach views by id, select tabs of
 * the panels hosted in the collage's frame_container, tap cells at their rectangles, and read
 * pixels from piece bitmaps or from a drawing of layout_wrap. activity and collage are set by
 * openCollage or openCollageOn and are read by every helper, so one of those must run first in
 * each test. Photos are followed through their p<i>.png names, read from the fragment's private
 * uris list.
 */
package com.soltara.photocollagemaker;

import static com.soltara.photocollagemaker.TestImages.near;
import static com.soltara.photocollagemaker.TestImages.pump;
import static com.soltara.photocollagemaker.TestImages.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.brush.ui.BackgroundFragment;
import app.brush.ui.BrushFragment;
import app.brush.ui.CollageFragment;
import app.brush.ui.EditToolsFragment;
import app.brush.ui.FilterAdjustFragment;
import app.brush.ui.LayoutFragment;
import app.brush.ui.PatternFragment;
import app.collage.save.CropFragment;
import app.collage.save.SaveFragment;
import app.gallery.picker.PhotoPickerFragment;

import com.google.android.material.tabs.TabLayout;
import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.ui.activity.FunctionActivity;
import com.xiaopo.flying.puzzle.PuzzlePiece;
import com.xiaopo.flying.puzzle.PuzzleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

/** Collage editor jobs, from the picker's collage mode (FunctionActivity type 1) on. */
@RunWith(RobolectricTestRunner.class)
public class CollageJobsTest {

    /** Photo p<i>.png has colour COLORS[i]. */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /**
     * This is set only by openCollage and used for recreate(); openCollageOn leaves it as it was.
     */
    private ActivityController<FunctionActivity> controller;
    private FunctionActivity activity;
    private CollageFragment collage;

    /** Picks count photos of Pictures/Collage in the picker and opens the collage with tv_next. */
    private void openCollage(int count) throws Exception {
        // count may be at most COLORS.length, which is 4, because photo i is written with
        // COLORS[i].
        for (int i = 0; i < count; i++) {
            TestImages.pictureInAlbum("Collage", "p" + i + ".png", COLORS[i]);
        }
        Intent intent = new Intent().putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, FunctionActivity.TYPE_COLLAGE);
        controller = Robolectric.buildActivity(FunctionActivity.class, intent).setup();
        activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.rv_photo);
        // Photos are selected in grid order, one click each.
        for (int i = 0; i < count; i++) {
            clickItem(grid, i);
        }
        // tv_next replaces the picker with the collage screen in myLayout.
        activity.findViewById(R.id.tv_next).performClick();
        pump(300);
        collage = (CollageFragment) top();
        // The wait ends once the piece count equals count and the progress layout is gone. The
        // extra pump lets the last layout and redraw run.
        assertTrue(pumpUntil(10000, () -> puzzle().getListPuzzlePieces().size() == count && idle()));
        pump(300);
    }

    /**
     * myLayout is the activity's container, where the picker, collage, save and crop screens take
     * turns.
     */
    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    private PuzzleView puzzle() {
        return collage.getView().findViewById(R.id.puzzle_view);
    }

    private boolean idle() {
        return collage.getView().findViewById(R.id.layout_progress).getVisibility() == View.GONE;
    }

    /**
     * This returns null when no tool panel is open, which the tests use to check that a panel has
     * closed.
     */
    private Fragment panel() {
        return collage.getChildFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Each click is followed by a 300 ms pump so the fragment transaction or redraw it causes has
     * run before the next step.
     */
    private void click(int id) {
        collage.getView().findViewById(id).performClick();
        pump(300);
    }

    /**
     * A RecyclerView binds only the rows it lays out. So the helper waits for the adapter to reach
     * position, scrolls to it, then waits for its holder. Clicking earlier would dereference a
     * null holder.
     */
    private static void clickItem(RecyclerView list, int position) {
        assertTrue(pumpUntil(10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position));
        list.scrollToPosition(position);
        assertTrue(pumpUntil(3000, () -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        pump(200);
    }

    private static RecyclerView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /**
     * Selecting the tab makes the pager show that page. The page fragment is then found by the
     * "android:switcher:<pager id>:<position>" tag that the support FragmentPagerAdapter gives its
     * pages.
     */
    private static Fragment page(Fragment pagerHost, int position) {
        TabLayout tabs = pagerHost.getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(position).select();
        pump(300);
        return pagerHost.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    /** A drag of the seek bar ending at value. */
    private static void drag(SeekBar bar, int value) {
        // setProgress fires only the change callback. Calling onStopTrackingTouch afterwards means
        // code that waits for the end of a drag also sees the new value.
        bar.setProgress(value);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Down and up events share one timestamp and carry meta state 0.
     */
    private void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * The tap goes to the centre of the cell so it lands inside the piece. The pump gives the tool
     * panel time to open.
     */
    private void tapPiece(int index) {
        RectF cell = puzzle().getCellRect(index);
        touch(puzzle(), MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY());
        touch(puzzle(), MotionEvent.ACTION_UP, cell.centerX(), cell.centerY());
        pump(300);
    }

    /** Number of cells the collage lays out. */
    private int cellCount() {
        int count = 0;
        while (puzzle().getCellRect(count) != null) {
            count++;
        }
        return count;
    }

    /**
     * This expects the piece's drawable to be a BitmapDrawable; any other drawable fails the cast.
     */
    private Bitmap pieceBitmap(int index) {
        return ((BitmapDrawable) puzzle().getListPuzzlePieces().get(index).getDrawable()).getBitmap();
    }

    /**
     * The centre pixel keeps clear of edges that rounding or scaling could blend.
     */
    private int pieceColor(int index) {
        Bitmap b = pieceBitmap(index);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The collage as it shows (pieces, background, brush layer). */
    private Bitmap shown() {
        // The wrap view must already be laid out: createBitmap rejects a zero width or height.
        View v = collage.getView().findViewById(R.id.layout_wrap);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Pixel (2,2) is close enough to the top-left edge that the tests read it as the background.
     */
    private int corner() {
        return shown().getPixel(2, 2);
    }

    /**
     * This reads the private uris field by reflection. The unchecked cast relies on its elements
     * being Uris. It gives the photo order after a replace, delete or repick.
     */
    private List<Uri> uris() throws Exception {
        Field f = CollageFragment.class.getDeclaredField("uris");
        f.setAccessible(true);
        return (List<Uri>) f.get(collage);
    }

    /** Colour of the photo the collage shows in piece index, by its file name. */
    private int photoColor(int index) throws Exception {
        // charAt(1) is the digit in "p<i>.png". For example, "p2.png" gives '2' - '0' = 2, which
        // is BLUE.
        String name = TestMediaStore.get().fileOf(uris().get(index)).getName();
        return COLORS[name.charAt(1) - '0'];
    }

    @Test
    public void collageWithLayoutBorderRatioAndBackgroundIsSavedWithEachPhotoInItsCell() throws Exception {
        openCollage(3);
        // Three photos start in a three-cell layout.
        assertEquals(3, cellCount());

        click(R.id.btn_layout);
        LayoutFragment layout = (LayoutFragment) panel();
        // Template 1 for three photos: one column on the left, two cells on the right
        clickItem(list(layout, R.id.recycle_view), 1);
        // Page 1 is the border tab, where the margin is set to 20 and the rounding to 60.
        Fragment border = page(layout, 1);
        ((SeekBar) border.getView().findViewById(R.id.seek_bar_margin)).setProgress(20);
        ((SeekBar) border.getView().findViewById(R.id.seek_bar_round)).setProgress(60);
        float density = activity.getResources().getDisplayMetrics().density;
        // The margin progress is in dp. At density 2, for example, cell 0 starts at x = 40 px,
        // give or take half a pixel.
        assertEquals(20 * density, puzzle().getCellRect(0).left, 0.5f);
        clickItem(list(page(layout, 2), R.id.recycle_view), 1); // ratio 4:5
        // Accepting closes the layout panel, and the assert checks that none is left open.
        layout.getView().findViewById(R.id.btn_accept).performClick();
        pump(300);
        assertNull(panel());

        click(R.id.btn_background);
        BackgroundFragment background = (BackgroundFragment) panel();
        clickItem(list(page(background, 0), R.id.recycle_view), 1); // black
        background.getView().findViewById(R.id.btn_accept).performClick();
        pump(300);
        assertNull(panel());

        // The view width and cell 0 are taken before saving so view coordinates can be scaled to
        // the saved bitmap's size.
        float viewWidth = puzzle().getWidth();
        RectF cell = puzzle().getCellRect(0);
        click(R.id.btn_save);
        Fragment save = top();
        assertTrue(save instanceof SaveFragment);
        // img_delete becoming visible marks the end of the save.
        assertTrue(pumpUntil(10000, () -> save.getView().findViewById(R.id.img_delete).getVisibility() == View.VISIBLE));
        TestMediaStore media = TestMediaStore.get();
        // The newest media row has the largest key. Its DATA column holds the saved file's path.
        Bitmap saved = BitmapFactory.decodeFile(media.rows.get(java.util.Collections.max(media.rows.keySet()))
                .getAsString(android.provider.MediaStore.MediaColumns.DATA));
        int w = saved.getWidth();
        int h = saved.getHeight();
        // 4:5 means, for example, 800 x 1000, giving 0.8 within 0.01.
        assertEquals(4f / 5f, (float) w / h, 0.01f);
        assertTrue(near(Color.BLACK, saved.getPixel(2, 2), 8));
        assertTrue(near(Color.BLACK, saved.getPixel(w / 2, h / 2), 8)); // the spacing between cells
        // With template 1, the left column holds photo 0, and the right cells hold photo 1 above
        // photo 2.
        assertTrue(near(photoColor(0), saved.getPixel(w / 4, h / 2), 8));
        assertTrue(near(photoColor(1), saved.getPixel(3 * w / 4, h / 4), 8));
        assertTrue(near(photoColor(2), saved.getPixel(3 * w / 4, 3 * h / 4), 8));
        // Suppose the saved image is 2160 px wide and the view 1080: then scale is 2, and a cell
        // left of 40 maps to 80. Two pixels in from cell 0's scaled corner must still be black,
        // because the rounding of 60 cuts that corner away.
        float scale = w / viewWidth;
        assertTrue(near(Color.BLACK, saved.getPixel((int) (cell.left * scale) + 2, (int) (cell.top * scale) + 2), 8));

        // Turned on the save screen, the app stays: the recreated one, with no bitmap, reports no failed save.
        controller.recreate();
        pump(500);
        // The activity must not finish after the recreate.
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void backgroundFromBlurGradientAndPatternThenCancelRestores() throws Exception {
        openCollage(2);
        click(R.id.btn_background);
        BackgroundFragment background = (BackgroundFragment) panel();
        clickItem(list(page(background, 1), R.id.recycle_view), 0); // blur of piece 0
        // Piece 0 is one flat colour, so its blur keeps that colour.
        assertTrue(near(pieceColor(0), corner(), 8));
        clickItem(list(page(background, 2), R.id.recycle_view), 0);
        assertTrue(near(0xFFFF5F6D, corner(), 12)); // the first gradient starts at the top left
        clickItem(list(page(background, 3), R.id.recycle_view), 1); // category 2 opens its patterns
        PatternFragment patterns = (PatternFragment) panel();
        clickItem(list(patterns, R.id.recycle_view), 2);
        Bitmap pattern;
        // Item 2 of category 2 is expected to draw the asset background/pattern/2/3.png, so its
        // pixel (2,2) is compared with the corner.
        try (InputStream in = activity.getAssets().open("background/pattern/2/3.png")) {
            pattern = BitmapFactory.decodeStream(in);
        }
        int patternPixel = pattern.getPixel(2, 2);
        assertTrue(near(patternPixel, corner(), 8));
        // Accepting makes the pattern the background that a later cancel returns to.
        background.getView().findViewById(R.id.btn_accept).performClick();
        pump(300);
        assertNull(panel());

        click(R.id.btn_background);
        background = (BackgroundFragment) panel();
        // Black is chosen in a second session and shows at once.
        clickItem(list(page(background, 0), R.id.recycle_view), 1);
        assertTrue(near(Color.BLACK, corner(), 8));
        // Cancel drops the black and brings back the pattern accepted before this session opened.
        background.getView().findViewById(R.id.btn_cancel).performClick();
        pump(300);
        assertNull(panel());
        assertTrue(near(patternPixel, corner(), 8));
    }

    @Test
    public void blurStrengthAfterTheBlurredPieceIsGone() throws Exception {
        openCollage(3);
        click(R.id.btn_background);
        clickItem(list(page(panel(), 1), R.id.recycle_view), 2); // blur of piece 2
        panel().getView().findViewById(R.id.btn_accept).performClick();
        pump(300);
        // Tapping piece 0 opens the tools for that piece.
        tapPiece(0);
        tool(6); // two pieces left, the blur still names piece 2
        click(R.id.btn_background);
        // search_bar on the blur page sets the strength. It is moved while the blur's source piece
        // no longer exists.
        SeekBar strength = page(panel(), 1).getView().findViewById(R.id.search_bar);
        strength.setProgress(60);
        pump(300);
        // The background panel is still open after the change.
        assertTrue(panel() instanceof BackgroundFragment);
    }

    @Test
    public void filterAndAdjustOnAllPiecesThenOnOne() throws Exception {
        openCollage(2);
        // The colours before any filter, compared below within a tolerance of 4.
        int[] start = {pieceColor(0), pieceColor(1)};
        click(R.id.btn_filter);
        FilterAdjustFragment panel = (FilterAdjustFragment) panel();
        // Item 3 of the filter page is applied to all pieces. idle() waits for the progress layout
        // to hide.
        clickItem(list(page(panel, 0), R.id.recycle_view), 3);
        assertTrue(pumpUntil(10000, this::idle));
        int[] filtered = {pieceColor(0), pieceColor(1)};
        assertFalse(near(start[0], filtered[0], 4));
        assertFalse(near(start[1], filtered[1], 4));

        SeekBar bar = page(panel, 1).getView().findViewById(R.id.see_bar);
        drag(bar, 90); // brightness on both
        assertTrue(pumpUntil(10000, this::idle));
        // Brightness at 90 must raise blue by more than 20 on both pieces.
        assertTrue(Color.blue(pieceColor(0)) > Color.blue(filtered[0]) + 20);
        assertTrue(Color.blue(pieceColor(1)) > Color.blue(filtered[1]) + 20);

        int bright0 = pieceColor(0);
        int bright1 = pieceColor(1);
        tapPiece(1); // the panel now works on piece 1 only
        drag(bar, 10);
        assertTrue(pumpUntil(10000, this::idle));
        // Piece 0 must be pixel-identical after the change that targeted piece 1.
        assertEquals(bright0, pieceColor(0));
        // Brightness at 10 on piece 1 must lower its red and green by more than 20.
        assertTrue(Color.red(pieceColor(1)) < Color.red(bright1) - 20);
        assertTrue(Color.green(pieceColor(1)) < Color.green(bright1) - 20);

        panel.getView().findViewById(R.id.btn_accept).performClick();
        pump(300);
        assertNull(panel());
    }

    /**
     * Tool indices as the tests use them: 0 filter, 1 crop, 2 rotate, 3 flip vertically, 4 flip
     * horizontally, 5 replace, 6 delete. The assert message prints the panel found when it is not
     * the tools panel.
     */
    private void tool(int index) {
        assertTrue(String.valueOf(panel()), panel() instanceof EditToolsFragment);
        clickItem(list(panel(), R.id.recycle_view), index);
    }

    @Test
    public void pieceToolsRotateFlipCropReplaceFilterDeleteHide() throws Exception {
        openCollage(3);
        // p3 is written after the collage opened, in another album, so it is the newest photo for
        // the replace dialog.
        TestImages.pictureInAlbum("Other", "p3.png", Color.YELLOW);
        tapPiece(0);
        tool(2); // rotate
        tool(3); // flip vertically
        tool(4); // flip horizontally
        // Rotate 90, flip y, flip x: a quarter turn back, so a picture's left half draws at the bottom.
        PuzzlePiece turned = puzzle().getListPuzzlePieces().get(0);
        turned.setDrawable(new BitmapDrawable(activity.getResources(), TestImages.halves(40, 40, Color.RED, Color.BLUE)));
        Bitmap drawn = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The piece draws into a 40 x 40 rect with the three transforms applied.
        turned.draw(new Canvas(drawn), new RectF(0, 0, 40, 40), 0);
        // (20, 30) is in the bottom half and (20, 10) in the top half.
        assertTrue(near(Color.RED, drawn.getPixel(20, 30), 8));
        assertTrue(near(Color.BLUE, drawn.getPixel(20, 10), 8));

        tool(1); // crop, at ratio 1:1
        CropFragment crop = (CropFragment) top();
        clickItem(list(crop, R.id.recycle_view), 1);
        crop.getView().findViewById(R.id.btn_accept).performClick();
        // The crop screen has closed and piece 0's bitmap is square at 1:1.
        assertTrue(pumpUntil(5000, () -> top() == collage && pieceBitmap(0).getWidth() == pieceBitmap(0).getHeight()));

        tapPiece(1);
        tool(5); // replace with a photo from the gallery dialog
        // The replace dialog is found by its "GalleryDialog" tag. Its views live in the dialog
        // window, so they are looked up through getDialog().
        DialogFragment gallery = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GalleryDialog");
        RecyclerView photos = gallery.getDialog().findViewById(R.id.rv_photo);
        // Four photos, p0 to p3, are in the gallery.
        assertTrue(pumpUntil(10000, () -> photos.getAdapter().getItemCount() == 4));
        clickItem(photos, 0); // the newest photo, p3
        assertTrue(pumpUntil(10000, () -> idle() && near(Color.YELLOW, pieceColor(1), 8)));
        // The uris list now names p3 at index 1.
        assertEquals("p3.png", TestMediaStore.get().fileOf(uris().get(1)).getName());

        tool(0); // filter opens the filter panel for this piece
        assertTrue(panel() instanceof FilterAdjustFragment);
        // Back closes the filter panel without leaving the collage.
        activity.onBackPressed();
        pump(300);
        assertNull(panel());

        tapPiece(2);
        // A second tap is made when the first leaves no panel open, so the delete below always has
        // a tools panel.
        if (panel() == null) {
            tapPiece(2);
        }
        tool(6); // delete: two photos left, in a layout for two
        assertEquals(2, puzzle().getListPuzzlePieces().size());
        assertEquals(2, cellCount());
        // The delete also closes the tools panel.
        assertNull(panel());

        tapPiece(0);
        // view_hide closes the panel and clears the selected piece, leaving index -1.
        panel().getView().findViewById(R.id.view_hide).performClick();
        pump(300);
        assertNull(panel());
        assertEquals(-1, puzzle().getHandlingPieceIndex());
    }

    @Test
    public void repickPhotosInPickerModeFive() throws Exception {
        openCollage(2);
        // p3 is added to the same album after the collage opened, so it is the newest photo in the
        // picker.
        TestImages.pictureInAlbum("Collage", "p3.png", Color.YELLOW);
        // This is the photo that stays; it is expected to move to piece 0 after the repick.
        int kept = photoColor(1);
        click(R.id.btn_photos);
        PhotoPickerFragment picker = (PhotoPickerFragment) top();
        RecyclerView grid = list(picker, R.id.rv_photo);
        RecyclerView strip = list(picker, R.id.rv_selected);
        // The grid lists all three photos and the strip lists the two already in the collage.
        assertTrue(pumpUntil(10000, () -> grid.getAdapter().getItemCount() == 3 && strip.getAdapter().getItemCount() == 2));
        pump(300);
        // Removing the first selected photo leaves only the second one, which becomes piece 0.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete).performClick();
        pump(200);
        clickItem(grid, 0); // the newest photo, p3
        picker.getView().findViewById(R.id.tv_next).performClick();
        pump(300);
        // The same collage instance comes back and takes the new selection.
        assertTrue(top() == collage);
        // The newly added p3 fills piece 1.
        assertTrue(pumpUntil(10000, () -> idle() && near(Color.YELLOW, pieceColor(1), 8)));
        assertTrue(near(kept, pieceColor(0), 8));
        assertEquals(2, puzzle().getListPuzzlePieces().size());
    }

    @Test
    public void brushStrokesStayThenBackClosesPanelAndAsksBeforeLeaving() throws Exception {
        openCollage(2);
        click(R.id.btn_brush);
        BrushFragment brush = (BrushFragment) panel();
        // Brush colour index 5 is chosen; the stroke is checked against entry 5 of
        // color_design_picker.
        clickItem(list(brush, R.id.rv_color), 5);
        View canvas = collage.getView().findViewById(R.id.brush_drawing_view);
        // A horizontal stroke is drawn across the middle, in 5 px steps from x = 5 to width - 5.
        float y = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, 5, y);
        for (int x = 10; x < canvas.getWidth() - 5; x += 5) {
            touch(canvas, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(canvas, MotionEvent.ACTION_UP, canvas.getWidth() - 5, y);
        pump(200);
        int stroke = activity.getResources().getIntArray(R.array.color_design_picker)[5];
        // A quarter of the width along the stroke line must show the brush colour.
        assertTrue(near(stroke, shown().getPixel(canvas.getWidth() / 4, canvas.getHeight() / 2), 8));

        activity.onBackPressed(); // closes the brush panel
        pump(300);
        assertNull(panel());
        click(R.id.btn_photos); // a screen over the collage and back: the strokes stay
        activity.onBackPressed();
        pump(300);
        assertTrue(top() == collage);
        assertTrue(near(stroke, shown().getPixel(canvas.getWidth() / 4, canvas.getHeight() / 2), 8));

        activity.onBackPressed(); // asks first
        pump(300);
        assertTrue(top() == collage);
        // The exit dialog is found by its "ExitDialog" tag. dialog_exit leaves the collage for the
        // picker.
        DialogFragment exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExitDialog");
        exit.getDialog().findViewById(R.id.dialog_exit).performClick();
        pump(300);
        assertTrue(top() instanceof PhotoPickerFragment);
    }

    @Test
    public void glitterTappedWhileTheBrushesLoad() throws Exception {
        openCollage(2);
        collage.getView().findViewById(R.id.btn_brush).performClick();
        collage.getChildFragmentManager().executePendingTransactions(); // the panel is up, its brushes still loading
        View brush = panel().getView();
        // One tap comes before the brushes load and one after the pump. Only the final state is
        // checked: the glitter list is visible.
        brush.findViewById(R.id.btn_glitter).performClick();
        pump(300);
        brush.findViewById(R.id.btn_glitter).performClick();
        assertEquals(View.VISIBLE, brush.findViewById(R.id.rv_glitter).getVisibility());
    }

    /** Opens the collage on uris as the picker does, without waiting for the load. */
    private void openCollageOn(Uri... uris) {
        Intent intent = new Intent().putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, FunctionActivity.TYPE_COLLAGE);
        activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        // This skips the picker. The photo list is copied into an ArrayList for newInstance, and
        // controller is left untouched.
        collage = CollageFragment.newInstance(new java.util.ArrayList<>(java.util.Arrays.asList(uris)));
        activity.addFragmentWithAnimation(collage);
        pump(300);
        // Only idle() is awaited, not a piece count, so it also works when fewer pieces than uris
        // end up in the collage.
        assertTrue(pumpUntil(10000, this::idle));
        pump(300);
    }

    @Test
    public void photosThatCannotBeDecodedAreLeftOut() throws Exception {
        Uri red = Uri.fromFile(TestImages.pictureInAlbum("Collage", "p0.png", Color.RED));
        // The broken file sits next to p0.png as p1.png; its four bytes do not decode as an image.
        java.io.File broken = new java.io.File(red.getPath().replace("p0.png", "p1.png"));
        java.nio.file.Files.write(broken.toPath(), new byte[] {1, 2, 3, 4});
        Uri blue = Uri.fromFile(TestImages.pictureInAlbum("Collage", "p2.png", Color.BLUE));

        openCollageOn(red, Uri.fromFile(broken), blue);
        assertEquals(2, puzzle().getListPuzzlePieces().size());
        assertEquals(2, cellCount());
        // The broken Uri is dropped from uris while red and blue keep their order.
        assertEquals(java.util.Arrays.asList(red, blue), uris());
        assertTrue(near(Color.RED, pieceColor(0), 8));
        assertTrue(near(Color.BLUE, pieceColor(1), 8));
        tapPiece(1); // two photos: the tools offer no delete
        // The tools list has 6 items here, with delete not offered.
        assertEquals(6, list(panel(), R.id.recycle_view).getAdapter().getItemCount());

        // A collage whose only photo fails to decode shows a toast instead of pieces.
        openCollageOn(Uri.fromFile(broken));
        assertEquals("No photo could be opened", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        click(R.id.btn_save); // nothing to save
        // The save click leaves the collage on top.
        assertTrue(top() == collage);
    }
}
