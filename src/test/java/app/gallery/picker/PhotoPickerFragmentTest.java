/*
 * Robolectric tests of the photo picker as FunctionActivity opens it, in collage mode with a strip
 * of picks and a next button, or in editor mode, where one tap opens the editor. start opens the
 * activity with a type and waits until the grid holds the given number of photos. Photos come from
 * TestImages and TestMediaStore and are listed newest first. badge reads how many times a cell's
 * photo is in the selection, or "" when its marker is hidden. The tests cover album filtering,
 * repeated picks, deleting from the strip, toasts for refused picks, and the main-thread handover
 * of loaded lists.
 */
package app.gallery.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adjust.ui.PhotoEditorFragment;
import app.brush.ui.CollageFragment;

import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.TestImages;
import com.soltara.photocollagemaker.TestMediaStore;
import com.soltara.photocollagemaker.ui.activity.FunctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The picker as the home screen opens it: FunctionActivity type 1 (collage) or 2 (editor). */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerFragmentTest {

    private FunctionActivity activity;
    private RecyclerView grid;

    private void start(int type, int photos) {
        activity = Robolectric.buildActivity(FunctionActivity.class, new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, type)).setup().get();
        grid = activity.findViewById(R.id.rv_photo);
        // The listing is asynchronous, so the test waits up to 10 s for the exact cell count, then
        // lets layout settle.
        assertTrue("photos listed", TestImages.pumpUntil(10000, () -> grid.getChildCount() == photos));
        TestImages.pump(300);
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    private static void tap(RecyclerView list, int position) {
        TestImages.tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * The count text is read only while the selection marker is visible, so an unpicked cell gives
     * "".
     */
    private String badge(int position) {
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        return cell.findViewById(R.id.view_selected).getVisibility() == View.VISIBLE
                ? ((TextView) cell.findViewById(R.id.tv_count)).getText().toString() : "";
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void collageJob() throws Exception {
        // Newest first: c (DCIM/Camera), b, a (Pictures/Trip).
        File a = TestImages.pictureInAlbum("Trip", "a.png", Color.RED);
        File b = TestImages.pictureInAlbum("Trip", "b.png", Color.GREEN);
        TestMediaStore media = TestMediaStore.get();
        media.add(TestImages.writePng(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/c.png"), 120, 90, Color.BLUE));
        start(FunctionActivity.TYPE_COLLAGE, 3);
        RecyclerView albums = activity.findViewById(R.id.rv_album);
        RecyclerView strip = activity.findViewById(R.id.rv_selected);

        // "All" comes first and each folder has its own entry; Trip is at position 2.
        assertEquals(3, albums.getChildCount());
        assertEquals("All", ((TextView) albums.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        tap(albums, 2);
        assertEquals("Trip", ((TextView) albums.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, grid.getChildCount());
        // The flying copy of a pick starts on the tapped cell, as seen in the window.
        int[] cellAt = new int[2];
        int[] copyAt = new int[2];
        grid.findViewHolderForAdapterPosition(1).itemView.getLocationInWindow(cellAt);
        ViewGroup root = activity.findViewById(R.id.root_content_view);
        // Records where the flying copy is added: the root's window position plus the copy's x and
        // y, for comparison with the cell's window position.
        root.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View copy) {
                root.getLocationInWindow(copyAt);
                copyAt[0] += (int) copy.getX();
                copyAt[1] += (int) copy.getY();
            }

            @Override
            public void onChildViewRemoved(View parent, View copy) {
            }
        });
        // In Trip, newest first, b is at 0 and a at 1, so this picks a, which sits at position 2
        // under "All", as the badge check below shows.
        tap(grid, 1);
        assertArrayEquals(cellAt, copyAt);
        assertEquals("1", badge(1));
        tap(albums, 0);
        assertEquals(3, grid.getChildCount());
        assertEquals("1", badge(2));

        // One pick is too few for a collage.
        TestImages.tap(activity.findViewById(R.id.tv_next));
        assertTrue(ShadowToast.showedToast("Please select at least 2 photos"));
        // a is picked a second time and b once, so a's cell reads "2", b's reads "1" and the strip
        // holds three entries.
        tap(grid, 2);
        tap(grid, 1);
        assertEquals("2", badge(2));
        assertEquals("1", badge(1));
        assertEquals(3, strip.getChildCount());
        assertEquals("Select 1 - 15 photos (3)", text(R.id.tv_num_photo));

        // Removing the first strip entry drops one copy of a, so its count falls from 2 to 1.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete).performClick();
        TestImages.pump(300);
        assertEquals(2, strip.getChildCount());
        assertEquals("1", badge(2));
        assertEquals("Select 1 - 15 photos (2)", text(R.id.tv_num_photo));

        // Found from the activity root, this id clears the whole selection: the strip goes from
        // two entries to none.
        activity.findViewById(R.id.img_delete).performClick();
        TestImages.pump(300);
        assertEquals(0, strip.getChildCount());
        assertEquals("", badge(2));
        assertEquals("", badge(1));
        assertEquals("Select 1 - 15 photos (0)", text(R.id.tv_num_photo));

        // Picks a and then b, and the collage must receive their URIs in that order, read from its
        // private uris field and mapped back to files.
        tap(grid, 2);
        tap(grid, 1);
        TestImages.tap(activity.findViewById(R.id.tv_next));
        TestImages.pump(300);
        assertTrue(String.valueOf(top()), top() instanceof CollageFragment);
        Field uris = CollageFragment.class.getDeclaredField("uris");
        uris.setAccessible(true);
        List<Uri> picked = (List<Uri>) uris.get(top());
        assertEquals(Arrays.asList(a, b), Arrays.asList(media.fileOf(picked.get(0)), media.fileOf(picked.get(1))));
    }

    @Test
    public void editorJob() throws Exception {
        TestImages.pictureInAlbum("Trip", "a.png", Color.RED);
        TestImages.pictureInAlbum("Trip", "b.png", Color.BLUE);
        start(FunctionActivity.TYPE_EDITOR, 2);
        // The bottom selection bar is hidden in editor mode.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bot).getVisibility());
        // Newest first, blue b is at 0 and red a at 1, so the editor must show red.
        tap(grid, 1);
        assertTrue(TestImages.pumpUntil(10000, () -> top() instanceof PhotoEditorFragment
                && ((ImageView) top().getView().findViewById(R.id.img_photo)).getDrawable() instanceof BitmapDrawable));
        Bitmap shown = ((BitmapDrawable) ((ImageView) top().getView().findViewById(R.id.img_photo)).getDrawable()).getBitmap();
        assertTrue(TestImages.near(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), 4));
    }

    /** The load hands its lists to the adapters on the main thread, and not to a picker already left. */
    @Test
    public void loadHandsOverOnTheMainThreadOnly() throws Exception {
        File a = TestImages.pictureInAlbum("Trip", "a.png", Color.RED);
        start(FunctionActivity.TYPE_EDITOR, 1);
        TestImages.backgroundWorkAtOnce();
        // Created with a preselected, so once loaded the grid holds a and the strip holds one
        // entry.
        PhotoPickerFragment picker = PhotoPickerFragment.newInstance(5, Arrays.asList(Uri.fromFile(a)));
        activity.getSupportFragmentManager().beginTransaction().add(R.id.myLayout, picker).commitNow();
        RecyclerView photos = picker.getView().findViewById(R.id.rv_photo);
        RecyclerView strip = picker.getView().findViewById(R.id.rv_selected);
        // Right after commitNow the adapters are still empty; the lists arrive only when the main
        // looper is pumped.
        assertEquals(0, photos.getAdapter().getItemCount());
        assertEquals(0, strip.getAdapter().getItemCount());
        TestImages.pump(300);
        assertEquals(1, photos.getAdapter().getItemCount());
        assertEquals(1, strip.getAdapter().getItemCount());

        picker = PhotoPickerFragment.newInstance(5, Arrays.asList(Uri.fromFile(a)));
        activity.getSupportFragmentManager().beginTransaction().add(R.id.myLayout, picker).commitNow();
        strip = picker.getView().findViewById(R.id.rv_selected);
        // This picker is removed before the looper runs, so its strip must never receive the
        // loaded list.
        activity.getSupportFragmentManager().beginTransaction().remove(picker).commitNow();
        TestImages.pump(300);
        assertEquals(0, strip.getAdapter().getItemCount());
    }

    /** Refusals: nothing picked, the 16th pick, a file gone since listing, a file that is no image; back leaves. */
    @Test
    public void pickRulesAndBack() throws Exception {
        File gone = TestImages.pictureInAlbum("Trip", "gone.png", Color.RED);
        TestImages.pictureInAlbum("Trip", "ok.png", Color.GREEN);
        // broken.png holds text, not image data, and is the newest, so it sits at position 0,
        // ok.png at 1 and gone.png at 2.
        File broken = new File(gone.getParentFile(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an image".getBytes());
        }
        TestMediaStore.get().add(broken);
        start(FunctionActivity.TYPE_COLLAGE, 3);
        // With nothing picked, next gives a different toast from the one-pick refusal.
        TestImages.tap(activity.findViewById(R.id.tv_next));
        assertTrue(ShadowToast.showedToast("Please pick a photo"));

        TestImages.pump(1000);
        tap(grid, 0);
        assertTrue(ShadowToast.showedToast("This photo cannot be opened"));
        // gone.png is deleted after listing, so tapping its cell fails while the file is read.
        assertTrue(gone.delete());
        tap(grid, 2);
        assertTrue(ShadowToast.showedToast("Something went wrong"));
        // Sixteen taps on the same photo: the fifteenth reaches the limit and the sixteenth is
        // refused, leaving its count at 15.
        for (int i = 0; i < 16; i++) {
            tap(grid, 1);
        }
        assertTrue(ShadowToast.showedToast("You can select 15 photos at most"));
        assertEquals("15", badge(1));
        assertEquals("Select 1 - 15 photos (15)", text(R.id.tv_num_photo));

        // Back from the picker finishes the activity.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
