package app.adjust.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.save.SaveFragment;
import app.storage.StoragePaths;

import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.TestImages;
import com.soltara.photocollagemaker.TestMediaStore;
import com.soltara.photocollagemaker.ui.activity.FunctionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/**
 * The photo editor reached as the app reaches it: FunctionActivity in editor mode, a real photo
 * picked from Pictures/, then PhotoEditorFragment with the photo loaded and laid out.
 */
final class EditorHarness {
    final FunctionActivity activity;
    final PhotoEditorFragment editor;

    private EditorHarness(FunctionActivity activity, PhotoEditorFragment editor) {
        this.activity = activity;
        this.editor = editor;
    }

    /** Opens the editor on a one-colour photo, on a phone-sized screen (720 x 1280 px). */
    static EditorHarness open(int color) throws Exception {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        TestMediaStore.install();
        TestImages.pictureInAlbum("Paint", "photo.png", color);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, FunctionActivity.TYPE_EDITOR);
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_photo);
        assertTrue("photo listed", TestImages.pumpUntil(5000,
                () -> grid.findViewHolderForAdapterPosition(0) != null));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue("editor open with its photo", TestImages.pumpUntil(5000, () -> {
            Fragment f = fm.findFragmentById(R.id.myLayout);
            if (!(f instanceof PhotoEditorFragment) || f.getView() == null) return false;
            ImageView photo = f.getView().findViewById(R.id.img_photo);
            return photo.getDrawable() != null && photo.getWidth() > 1;
        }));
        TestImages.pump(300);
        return new EditorHarness(activity, (PhotoEditorFragment) fm.findFragmentById(R.id.myLayout));
    }

    <T extends View> T view(int id) {
        return editor.getView().findViewById(id);
    }

    void click(int id) {
        assertTrue(view(id).performClick());
        TestImages.pump(600);
    }

    /** The tool panel on top of the editor's own panel container. */
    Fragment panel() {
        return editor.getChildFragmentManager().findFragmentById(R.id.my_fragment);
    }

    /** The full-screen fragment on top of the activity. */
    Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    /** Clicks tv_save and returns the picture SaveFragment wrote (through the device's media store). */
    Bitmap save() {
        File dir = new File(StoragePaths.PHOTO_DIR);
        File[] before = dir.listFiles();
        int known = before == null ? 0 : before.length;
        click(R.id.tv_save);
        assertTrue("SaveFragment opened", top() instanceof SaveFragment);
        // The file shows as soon as it is created; it is whole once SaveFragment reports it.
        View delete = top().getView().findViewById(R.id.img_delete);
        assertTrue("file saved", TestImages.pumpUntil(10000, () -> delete.getVisibility() == View.VISIBLE));
        Bitmap[] saved = new Bitmap[1];
        assertTrue("file written", TestImages.pumpUntil(5000, () -> {
            File[] files = dir.listFiles();
            if (files == null || files.length == known) return false;
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            return (saved[0] = BitmapFactory.decodeFile(files[0].getPath())) != null;
        }));
        return saved[0];
    }

    /** A one-finger stroke from (x0, y0) to (x1, y1) in view coordinates, in steps, through the window. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        TestImages.touch(v, MotionEvent.ACTION_DOWN, t, t, x0, y0);
        for (int i = 1; i <= 10; i++) {
            float f = i / 10f;
            TestImages.touch(v, MotionEvent.ACTION_MOVE, t, t + i * 10, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f);
        }
        TestImages.touch(v, MotionEvent.ACTION_UP, t, t + 120, x1, y1);
    }

    /** Moves the bar's thumb to progress by touch, so the bar reports a tracking stop too. */
    static void slide(SeekBar bar, int progress) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * progress / (float) bar.getMax();
        drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
        TestImages.pump(300);
    }

    /** Taps the item at position of a list, scrolling it into view first. */
    static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        assertTrue("item " + position, TestImages.pumpUntil(3000,
                () -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestImages.pump(300);
    }

    /** Counts pixels of bitmap near color. */
    static int count(Bitmap bitmap, int color, int tolerance) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int p : pixels) {
            if (TestImages.near(color, p, tolerance)) n++;
        }
        return n;
    }
}
