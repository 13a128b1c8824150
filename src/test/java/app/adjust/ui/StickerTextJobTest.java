/*
 * Three Robolectric tests cover stickers and text. The first picks two stickers from the last
 * category, deletes one with its handle and moves the other by dragging. It then edits that
 * sticker with the panel buttons and opacity bar, flips and resizes it with its handles, saves,
 * and checks the saved pixels against a computed blend. The second types text, styles it on the
 * font, colour and background pages, saves, and counts pixels of the expected blended colours. The
 * third adds the sticker and font fragments to a plain activity and checks that their lists are
 * empty at first and filled only after pumping.
 */
package app.adjust.ui;

import static app.adjust.ui.EditorHarness.clickItem;
import static app.adjust.ui.EditorHarness.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.StickerEditFragment;
import app.sticker.StickerFragment;
import app.sticker.text.BaseSticker;
import app.sticker.text.TextSticker;
import app.ui.text.fragment.TextColorFragment;
import app.ui.text.fragment.TextFontShadowFragment;
import app.ui.text.fragment.TextInputFragment;
import app.ui.text.fragment.TextStyleFragment;
import app.ui.text.fragment.TextToolFragment;
import app.ui.text.fragment.TextToolsFragment;

import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.TestImages;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stickers and text added in the photo editor, edited, and found in the saved picture. */
@RunWith(RobolectricTestRunner.class)
public class StickerTextJobTest {
    private static final int BLUE = 0xFF2040C0;

    /** Blend of top at alpha over under. */
    private static int blend(int top, int alpha, int under) {
        float a = alpha / 255f;
        return Color.rgb((int) (Color.red(top) * a + Color.red(under) * (1 - a)),
                (int) (Color.green(top) * a + Color.green(under) * (1 - a)),
                (int) (Color.blue(top) * a + Color.blue(under) * (1 - a)));
    }

    private static void tap(View v, PointF p) {
        // A drag whose start and end are the same point acts as a tap; pumping 600 afterwards lets
        // the selection or handle action settle.
        drag(v, p.x, p.y, p.x, p.y);
        TestImages.pump(600);
    }

    @Test
    public void stickerIsPickedEditedThroughPanelAndHandlesAndSaved() throws Exception {
        EditorHarness h = EditorHarness.open(BLUE);
        StickerView sv = h.view(R.id.sticker_view);
        h.click(R.id.btn_sticker);
        assertTrue(h.panel() instanceof StickerFragment);
        View picker = h.panel().getView();
        RecyclerView categories = picker.findViewById(R.id.rv_sticker_icon);
        RecyclerView grid = picker.findViewById(R.id.rv_sticker_child);
        // The grid is filled only after a wait, so clicks wait until it has children, with a limit
        // of 3000.
        assertTrue(TestImages.pumpUntil(3000, () -> grid.getChildCount() > 0));
        assertEquals(7, categories.getAdapter().getItemCount());
        // Index 6 is the last of the 7 categories. Grid items 0 and 1 add one sticker each, and
        // the later added one sits at list index 1.
        clickItem(categories, 6);
        clickItem(grid, 0);
        clickItem(grid, 1);
        assertEquals(2, sv.getStickersList().size());

        // The top sticker, selected, goes by its delete handle (left-top corner).
        BaseSticker top = sv.getStickersList().get(1);
        tap(sv, top.getMappedCenterPoint());
        assertTrue(h.panel() instanceof StickerEditFragment);
        // Mapped bound points are x,y pairs per corner, with [0],[1] as the left-top corner.
        // Tapping 4 px up and left of it lands on the delete handle.
        float[] corners = top.getMappedBoundPoints();
        tap(sv, new PointF(corners[0] - 4, corners[1] - 4));
        assertEquals(1, sv.getStickersList().size());

        BaseSticker s = sv.getStickersList().get(0);
        tap(sv, s.getMappedCenterPoint());
        // Selected, it is dragged by its middle: it follows the finger and is not flipped.
        PointF m = s.getMappedCenterPoint();
        drag(sv, m.x, m.y, m.x + 60, m.y + 40);
        assertEquals(m.x + 60, s.getMappedCenterPoint().x, 0.5f);
        assertEquals(m.y + 40, s.getMappedCenterPoint().y, 0.5f);
        assertFalse(s.isFlippedHorizontally());
        View edit = h.panel().getView();
        PointF c0 = s.getMappedCenterPoint();
        float w0 = s.getMappedBoundPoints()[2] - s.getMappedBoundPoints()[0];
        // Rotate right and rotate left cancel out. The asserts below imply that each move shifts
        // by 10 px (two right give +20, one up gives -10) and each zoom-in scales by 1.1 (1.1
        // squared = 1.21).
        for (int id : new int[]{R.id.btn_zoom_in, R.id.btn_zoom_in, R.id.btn_rotate_right, R.id.btn_rotate_left,
                R.id.btn_move_right, R.id.btn_move_right, R.id.btn_move_up}) {
            edit.findViewById(id).performClick();
        }
        ((SeekBar) edit.findViewById(R.id.seek_bar)).setProgress(153 - 51);
        assertEquals(153, s.getAlpha());
        PointF c1 = s.getMappedCenterPoint();
        assertEquals(c0.x + 20, c1.x, 0.5f);
        assertEquals(c0.y - 10, c1.y, 0.5f);
        // The width is taken from the x values of corners 0 and 1, which is valid only because the
        // rotations cancelled.
        assertEquals(w0 * 1.21f, s.getMappedBoundPoints()[2] - s.getMappedBoundPoints()[0], 0.5f);

        // Flip handle (right-top), then the resize handle (right-bottom, after the flip the sticker's
        // own left-bottom corner) dragged to twice the size.
        float[] p = s.getMappedBoundPoints();
        // Corner [2],[3] is the right-top one; 4 px right of and above it lies the flip handle.
        tap(sv, new PointF(p[2] + 4, p[3] - 4));
        assertTrue(s.isFlippedHorizontally());
        p = s.getMappedBoundPoints();
        // After the flip, corner [4],[5] sits at the right-bottom on screen. Moving it to 2*p - c1
        // doubles its distance from the centre c1, so the expected edge length is 1.21 * 2 = 2.42
        // times w0, measured with hypot.
        drag(sv, p[4], p[5], 2 * p[4] - c1.x, 2 * p[5] - c1.y);
        assertEquals(w0 * 2.42f, Math.hypot(s.getMappedBoundPoints()[2] - s.getMappedBoundPoints()[0],
                s.getMappedBoundPoints()[3] - s.getMappedBoundPoints()[1]), 1f);

        edit.findViewById(R.id.btn_close).performClick();
        TestImages.pump(600);
        // The expected colour comes from sticker/7/1.png, which the test treats as the image of
        // the first grid item in the last category.
        Bitmap sticker = BitmapFactory.decodeStream(h.activity.getAssets().open("sticker/7/1.png"));
        int color = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        Bitmap saved = h.save();
        // View coordinates are scaled by the ratio of the saved width to the view width to reach
        // saved pixels.
        float scale = saved.getWidth() / (float) sv.getWidth();
        PointF c = s.getMappedCenterPoint();
        assertTrue(TestImages.near(blend(color, 153, BLUE), saved.getPixel((int) (c.x * scale), (int) (c.y * scale)), 12));
        // After resizing, the half-width is 1.21 * w0, so a point 1.5 * w0 left of the centre lies
        // outside the sticker and stays BLUE.
        assertTrue(TestImages.near(BLUE, saved.getPixel((int) ((c.x - w0 * 1.5f) * scale), (int) (c.y * scale)), 12));
    }

    @Test
    public void textIsTypedStyledOnEveryPageAndSaved() throws Exception {
        EditorHarness h = EditorHarness.open(BLUE);
        StickerView sv = h.view(R.id.sticker_view);
        h.click(R.id.btn_text);
        Fragment input = h.top();
        assertTrue(input instanceof TextInputFragment);
        ((EditText) input.getView().findViewById(R.id.edit_text)).setText(" Hi ");
        input.getView().findViewById(R.id.btn_accept).performClick();
        TestImages.pump(600);
        TextSticker t = (TextSticker) sv.getCurrentSticker();
        assertEquals("Hi", t.getText());
        assertTrue(h.panel() instanceof TextToolsFragment);

        h.panel().getView().findViewById(R.id.btn_font).performClick();
        TestImages.pump(600);
        TextToolFragment tool = (TextToolFragment) h.panel();
        View font = page(tool, TextFontShadowFragment.class);
        clickItem(font.findViewById(R.id.rv_font), 1);
        assertEquals("font/1/andiani.ttf", t.getFontName());
        clickItem(font.findViewById(R.id.rv_shadow), 2);
        assertEquals(4, t.getShadow().getDx());

        tool.getView().findViewById(R.id.btn_color).performClick();
        View color = page(tool, TextColorFragment.class);
        // Picking a pattern sets a shader tag, and picking colour 11 afterwards clears it to "".
        color.findViewById(R.id.tv_pattern).performClick();
        clickItem(color.findViewById(R.id.recycle_view), 0);
        assertTrue(t.getShaderTag().startsWith("background/pattern/"));
        color.findViewById(R.id.tv_color).performClick();
        clickItem(color.findViewById(R.id.recycle_view), 11);
        assertEquals(0xFFFFEB3B, t.getTextColor());
        assertEquals("", t.getShaderTag());
        ((SeekBar) color.findViewById(R.id.seek_bar)).setProgress(204 - 51);
        assertEquals(204, t.getAlpha());
        color.findViewById(R.id.img_align_right).performClick();
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, t.getAlignment());

        tool.getView().findViewById(R.id.btn_background).performClick();
        View bg = page(tool, TextStyleFragment.class);
        bg.findViewById(R.id.tv_type).performClick();
        clickItem(bg.findViewById(R.id.recycle_view), 0);
        assertTrue(t.getBitmapTag().startsWith("background/pattern/"));
        // After the second click on tv_type, item 1 sets a plain BLACK background and clears the
        // bitmap tag set by the pattern.
        bg.findViewById(R.id.tv_type).performClick();
        clickItem(bg.findViewById(R.id.recycle_view), 1);
        assertEquals(Color.BLACK, t.getBackgroundColor());
        assertEquals("", t.getBitmapTag());
        ((SeekBar) bg.findViewById(R.id.seek_bar_opacity)).setProgress(153 - 51);
        ((SeekBar) bg.findViewById(R.id.seek_bar_round)).setProgress(12);
        ((SeekBar) bg.findViewById(R.id.seek_bar_line_spacing)).setProgress(8);
        ((SeekBar) bg.findViewById(R.id.seek_bar_padding_width)).setProgress(20);
        ((SeekBar) bg.findViewById(R.id.seek_bar_padding_height)).setProgress(30);
        assertEquals(153, t.getDrawableAlpha());
        assertEquals(12, t.getCornerRadius());
        assertEquals(8f, t.getLineSpacingExtra(), 0f);
        assertEquals(20, t.getHorizontalPadding());
        assertEquals(30, t.getVerticalPadding());

        tool.getView().findViewById(R.id.btn_accept).performClick();
        TestImages.pump(600);
        assertFalse(h.panel() instanceof TextToolFragment);
        Bitmap saved = h.save();
        // BLACK at 153 over BLUE is rgb(12, 25, 76). More than 1000 pixels within 10 of it show
        // the text background, and the text colour is blended at 204 over that background.
        int background = blend(Color.BLACK, 153, BLUE);
        assertTrue(EditorHarness.count(saved, background, 10) > 1000);
        assertTrue(EditorHarness.count(saved, blend(0xFFFFEB3B, 204, background), 16) > 50);
    }

    /**
     * The sticker and font panels as the system recreates them (no layer, no listener): their lists,
     * read on a worker, reach the adapters on the main thread only, and the font page opens.
     */
    @Test
    public void panelsRecreatedByTheSystemFillTheirListsOnTheMainThread() throws Exception {
        androidx.fragment.app.FragmentActivity activity = org.robolectric.Robolectric
                .buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // Right after commitNow both adapters are still empty; they reach 7 categories and 33
        // fonts only after pump(300).
        TestImages.backgroundWorkAtOnce();
        StickerFragment stickers = new StickerFragment();
        TextFontShadowFragment fonts = new TextFontShadowFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, stickers).add(android.R.id.content, fonts).commitNow();
        RecyclerView categories = stickers.getView().findViewById(R.id.rv_sticker_icon);
        RecyclerView fontList = fonts.getView().findViewById(R.id.rv_font);
        assertEquals(0, categories.getAdapter().getItemCount());
        assertEquals(0, fontList.getAdapter().getItemCount());
        TestImages.pump(300);
        assertEquals(7, categories.getAdapter().getItemCount());
        assertEquals(33, fontList.getAdapter().getItemCount());
    }

    private static View page(TextToolFragment tool, Class<? extends Fragment> type) {
        // Pumping first lets the tool fragment attach the page just chosen. When no child fragment
        // matches, the AssertionError names the missing class so the test fails clearly.
        TestImages.pump(300);
        for (Fragment f : tool.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
