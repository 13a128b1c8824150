/*
 * Drives the gallery bottom sheet over an editor-mode FunctionActivity. Two albums of one picture
 * each are written, the dialog is shown, and the test waits for the lists loaded on a worker. It
 * then switches from the "All" photo grid to the album grid, opens "Home" and taps its only photo.
 * The listener collects each picked Uri in a list, so the last checks can map the Uri back to its
 * file through TestMediaStore and confirm that the dialog removed itself after the pick.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.TestImages;
import com.soltara.photocollagemaker.TestMediaStore;
import com.soltara.photocollagemaker.ui.activity.FunctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The bottom-sheet picker as mosaic, blur and square backgrounds show it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryDialogTest {

    @Test
    public void pickOnePhotoFromAnAlbum() throws Exception {
        // The red "Trip" picture must not be picked. With "Home" it makes two albums, and with the
        // "All" entry that gives the three album rows counted later.
        TestImages.pictureInAlbum("Trip", "a.png", Color.RED);
        File wanted = TestImages.pictureInAlbum("Home", "b.png", Color.BLUE);
        // The started activity supplies the fragment manager that hosts the dialog.
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                        .putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, FunctionActivity.TYPE_EDITOR)).setup().get();
        List<Uri> picked = new ArrayList<>();
        // onImagePicked appends every Uri it gets, so a single pick must leave exactly one entry.
        GalleryDialog dialog = new GalleryDialog().setListener(new GalleryDialog.GalleryListener() {
            @Override
            public void onGalleryDismissed() {
            }

            @Override
            public void onImagePicked(Uri uri) {
                picked.add(uri);
            }
        });
        // This is set before show, so the loading that show starts runs under it.
        TestImages.backgroundWorkAtOnce();
        dialog.show(activity.getSupportFragmentManager(), GalleryDialog.class.getSimpleName());
        // The albums, read on a worker, reach the album grid's list on the main thread only.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Before any pump the album list is still empty. This pins that loaded albums are posted
        // back to the main thread rather than set from the worker.
        assertEquals(0, ((RecyclerView) dialog.getView().findViewById(R.id.rv_album_dialog)).getAdapter().getItemCount());
        TestImages.pump(100);
        View root = dialog.getView();
        RecyclerView photos = root.findViewById(R.id.rv_photo);
        RecyclerView albums = root.findViewById(R.id.rv_album_dialog);
        // Two children means both pictures are listed under "All".
        assertTrue("photos listed", TestImages.pumpUntil(10000, () -> photos.getChildCount() == 2));
        assertEquals("All", ((TextView) root.findViewById(R.id.tv_name)).getText().toString());

        // btn_album swaps the photo grid for the album grid.
        root.findViewById(R.id.btn_album).performClick();
        TestImages.pump(200);
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertEquals(View.GONE, photos.getVisibility());
        assertEquals(3, albums.getAdapter().getItemCount());
        // Rows are found by their tv_name text rather than by position. The Home row's count must
        // read "1" for its single picture.
        int home = -1;
        for (int i = 0; i < albums.getChildCount(); i++) {
            View row = albums.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
            if (name.equals("Home")) {
                home = i;
                assertEquals("1", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
            }
        }
        // Tapping Home shows the photo grid again, filtered to that album.
        albums.getChildAt(home).performClick();
        TestImages.pump(200);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals("Home", ((TextView) root.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(1, photos.getAdapter().getItemCount());

        // Position 0 is the only photo in Home, b.png.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestImages.pump(200);
        assertEquals(1, picked.size());
        // fileOf turns the delivered Uri back into the written file.
        assertEquals(wanted, TestMediaStore.get().fileOf(picked.get(0)));
        assertFalse(dialog.isAdded());
    }
}
