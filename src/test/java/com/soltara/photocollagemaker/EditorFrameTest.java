/*
 * Exercises the single-photo editor inside FunctionActivity, with TestMediaStore installed fresh
 * before each test. openEditor writes a 200 x 100 picture, red on its left half and blue on its
 * right, picks it in TYPE_EDITOR mode, and waits until PhotoEditorFragment's img_photo shows it.
 * isPhoto recognises that picture by its shape and two sample pixels, so it also checks rotations
 * and saved files. save drives tv_save through to SaveFragment and resolves the newest media row
 * to a file. The save, share, delete, preview and exit tests build on it, while the camera tests
 * start FunctionActivity in TYPE_CAMERA instead.
 */
package com.soltara.photocollagemaker;

import static com.soltara.photocollagemaker.TestImages.pump;
import static com.soltara.photocollagemaker.TestImages.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.adjust.ui.PhotoEditorFragment;
import app.bitmap.effect.FileUtils;
import app.collage.save.SaveFragment;
import app.gallery.picker.PhotoPickerFragment;
import app.storage.StoragePaths;

import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.ui.activity.FunctionActivity;
import com.soltara.photocollagemaker.ui.activity.PreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

/** The single-photo editor's frame: open, undo/redo, save, share, delete, preview, exit; camera. */
@RunWith(RobolectricTestRunner.class)
public class EditorFrameTest {
    /**
     * These are the colours of the picture's two halves, used by isPhoto and by the rotation
     * check.
     */
    private static final int LEFT = Color.RED;
    private static final int RIGHT = Color.BLUE;

    private final Application app = RuntimeEnvironment.getApplication();
    private FunctionActivity activity;
    private TestMediaStore media;

    @Before
    public void setUp() {
        // A fresh store per test means the row counts asserted below hold only this test's rows.
        media = TestMediaStore.install();
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    /**
     * Every click is followed by a 300 ms pump so the transaction, dialog or toast it causes has
     * appeared.
     */
    private static void click(View view) {
        view.performClick();
        pump(300);
    }

    private static void click(Fragment fragment, int id) {
        click(fragment.getView().findViewById(id));
    }

    /** The bitmap an ImageView shows, or null. */
    private static Bitmap shown(ImageView view) {
        // This returns null when nothing is shown or the drawable is not a BitmapDrawable.
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** True when the bitmap is the test photo: red left half, blue right half. */
    private static boolean isPhoto(Bitmap b) {
        // Width greater than height rules out a rotated result. For the 200 x 100 picture, the
        // samples are at (50, 50) and (150, 50). The tolerance of 40 absorbs scaling and JPEG
        // shifts.
        return b != null && !b.isRecycled() && b.getWidth() > b.getHeight()
                && TestImages.near(LEFT, b.getPixel(b.getWidth() / 4, b.getHeight() / 2), 40)
                && TestImages.near(RIGHT, b.getPixel(b.getWidth() * 3 / 4, b.getHeight() / 2), 40);
    }

    private static ImageView photoOf(Fragment fragment) {
        return fragment.getView().findViewById(R.id.img_photo);
    }

    /** Picks Pictures/Frame/photo.png in the picker's editor mode; the editor shows it. */
    private PhotoEditorFragment openEditor() throws Exception {
        // The file is written under the public Pictures directory and added to the media store so
        // the picker lists it.
        media.add(TestImages.writePng(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Frame/photo.png"), TestImages.halves(200, 100, LEFT, RIGHT)));
        Intent intent = new Intent().putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, FunctionActivity.TYPE_EDITOR);
        activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_photo);
        assertTrue(pumpUntil(10000, () -> grid.getChildCount() > 0));
        click(grid.getChildAt(0));
        PhotoEditorFragment editor = (PhotoEditorFragment) top();
        // The editor may load the photo asynchronously, so the check waits up to 10 s.
        assertTrue("the photo shows", pumpUntil(10000, () -> isPhoto(shown(photoOf(editor)))));
        return editor;
    }

    /** tv_save, then waits until SaveFragment reports the file; returns the saved file. */
    private File save(PhotoEditorFragment editor) {
        click(editor, R.id.tv_save);
        Fragment save = top();
        assertTrue(save instanceof SaveFragment);
        // img_delete becoming visible marks that the file has been written.
        assertTrue(pumpUntil(10000, () -> save.getView().findViewById(R.id.img_delete).getVisibility() == View.VISIBLE));
        File file = media.fileOf(savedUri());
        // Every save must land in StoragePaths.PHOTO_DIR.
        assertEquals(new File(StoragePaths.PHOTO_DIR), file.getParentFile());
        return file;
    }

    /** Uri of the newest row in the media store. */
    private Uri savedUri() {
        // The newest row has the largest id, appended to the external images content Uri.
        return ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL),
                java.util.Collections.max(media.rows.keySet()));
    }

    @Test
    public void pickedPhotoIsSavedToPicturesWithItsPixelsAndShown() throws Exception {
        PhotoEditorFragment editor = openEditor();
        File file = save(editor);
        assertTrue(file.getName().startsWith("photo_") && file.getName().endsWith(".png"));
        try (InputStream in = new FileInputStream(file)) {
            assertTrue(isPhoto(BitmapFactory.decodeStream(in)));
        }
        assertEquals(2, media.rows.size()); // the picked photo and the saved one
        // IS_PENDING 0 means the saved row was published after writing.
        assertEquals(Integer.valueOf(0), media.rows.get(ContentUris.parseId(savedUri())).getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        Fragment save = top();
        assertTrue("the saved photo shows", pumpUntil(10000, () -> isPhoto(shown(photoOf(save)))));
    }

    @Test
    public void undoAndRedoWalkTheHistory() throws Exception {
        PhotoEditorFragment editor = openEditor();
        ImageView photo = photoOf(editor);
        View cropButton = editor.getView().findViewById(R.id.btn_crop);
        // btn_crop opens the crop panel in my_fragment. Pressing it again after rotate right
        // closes the panel and keeps the rotation.
        click(cropButton);
        Fragment panel = editor.getChildFragmentManager().findFragmentById(R.id.my_fragment);
        click(panel, R.id.btn_rotate_right);
        click(cropButton);
        // Turned a quarter, the 200 x 100 picture becomes 100 x 200.
        assertTrue("rotated", shown(photo).getHeight() > shown(photo).getWidth());

        // Undo brings back the unrotated picture and redo the rotated one.
        click(editor, R.id.btn_undo);
        assertTrue(isPhoto(shown(photo)));
        click(editor, R.id.btn_redo);
        Bitmap redone = shown(photo);
        assertTrue(redone.getHeight() > redone.getWidth());
        // Turned right: the red left half is now on top.
        assertTrue(TestImages.near(LEFT, redone.getPixel(redone.getWidth() / 2, redone.getHeight() / 4), 40));
    }

    @Test
    public void shareGoesToTheNamedAppWhenInstalledOrToAnyApp() throws Exception {
        File file = save(openEditor());
        Fragment save = top();
        ShadowActivity shadow = shadowOf(activity);
        // Adding a PackageInfo to the shadow package manager makes that package count as
        // installed, so its button sends the image straight to it.
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);

        click(save, R.id.img_share_twitter);
        Intent sent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.twitter.android", sent.getPackage());
        // The shared stream must be readable through the content resolver and decode to the saved
        // picture.
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertTrue(isPhoto(BitmapFactory.decodeStream(in)));
        }

        click(save, R.id.img_share_insta);
        // This button's package is not installed, so nothing starts and a toast asks for the app.
        assertNull(shadow.getNextStartedActivity());
        assertEquals(activity.getString(R.string.need_install_app), ShadowToast.getTextOfLatestToast());

        click(save, R.id.img_share_more);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND that carries the same stream Uri.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(stream, inner.getParcelableExtra(Intent.EXTRA_STREAM));
        // Sharing leaves the saved file in place.
        assertTrue(file.exists());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndGoesBackToTheEditor() throws Exception {
        PhotoEditorFragment editor = openEditor();
        File file = save(editor);
        click(top(), R.id.btn_delete);
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // Cancel closes the question and keeps the file.
        click(question.findViewById(R.id.deleteCancel));
        assertTrue(file.exists());

        click(top(), R.id.btn_delete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.deleteOK));
        // OK removes the file and its media row, shows the toast and returns to the same editor
        // instance.
        assertFalse(file.exists());
        assertEquals(1, media.rows.size()); // the picked photo
        assertEquals(activity.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(top() == editor);
    }

    @Test
    public void previewOpensTheSavedPhotoAndCloses() throws Exception {
        save(openEditor());
        // Tapping the saved photo starts PreviewActivity. It is built from the recorded intent,
        // because the started activity is only recorded, not launched.
        click(top(), R.id.img_photo);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ImageView photo = preview.findViewById(R.id.iv_preview);
        assertTrue(pumpUntil(10000, () -> isPhoto(shown(photo))));
        click(preview.findViewById(R.id.btn_close));
        // btn_close finishes the preview.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void saveScreenBackCreateNewAndHome() throws Exception {
        PhotoEditorFragment editor = openEditor();
        save(editor);
        // Back on the save screen returns to the same editor instance.
        click(top(), R.id.btn_back);
        assertTrue(top() == editor);
        save(editor);
        // tv_create_new returns to the picker, where the last grid child is picked for a second
        // editor.
        click(top(), R.id.tv_create_new);
        assertTrue(top() instanceof PhotoPickerFragment);
        RecyclerView grid = activity.findViewById(R.id.rv_photo);
        assertTrue(pumpUntil(10000, () -> grid.getChildCount() > 0));
        click(grid.getChildAt(grid.getChildCount() - 1));
        PhotoEditorFragment next = (PhotoEditorFragment) top();
        assertTrue(pumpUntil(10000, () -> isPhoto(shown(photoOf(next)))));
        save(next);
        // btn_home finishes the activity.
        click(top(), R.id.btn_home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithNoPanelAsksThenExitLeavesTheEditor() throws Exception {
        PhotoEditorFragment editor = openEditor();
        activity.onBackPressed();
        pump(300);
        DialogFragment exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExitDialog");
        assertNotNull(exit);
        // dialog_cancel keeps the editor.
        click(exit.getDialog().findViewById(R.id.dialog_cancel));
        assertTrue(top() == editor);

        activity.onBackPressed();
        pump(300);
        exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExitDialog");
        click(exit.getDialog().findViewById(R.id.dialog_exit));
        // dialog_exit returns to the picker, and the activity stays open.
        assertTrue(top() instanceof PhotoPickerFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cameraCaptureOpensTheEditorOnTheCapturedPhotoAndExitLeaves() throws Exception {
        // With the camera feature present and the permission granted, the capture intent is sent
        // without any prompt.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent().putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, FunctionActivity.TYPE_CAMERA);
        activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        pump(300);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri belongs to the app's own provider authority.
        assertEquals(FileUtils.PROVIDER_AUTHORITY, output.getAuthority());

        // The camera app writes its photo at the given Uri (the file the provider maps it to) and
        // answers RESULT_OK.
        File shot = new File(activity.getCacheDir(), "pic_name.jpg");
        // The output must be exactly the provider Uri of cache/pic_name.jpg, so writing that file
        // is what a camera app's capture produces.
        assertEquals(output, FileUtils.getFileUriForProvider(activity, shot));
        try (OutputStream out = new FileOutputStream(shot)) {
            TestImages.halves(200, 100, LEFT, RIGHT).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The result carries no data intent, so the photo can only come from the file behind the
        // output Uri.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        pump(300);
        PhotoEditorFragment editor = (PhotoEditorFragment) top();
        assertTrue(pumpUntil(10000, () -> isPhoto(shown(photoOf(editor)))));

        activity.onBackPressed();
        pump(300);
        DialogFragment exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExitDialog");
        click(exit.getDialog().findViewById(R.id.dialog_exit));
        // In camera mode, exiting the editor finishes the activity instead of returning to a
        // picker.
        assertTrue(activity.isFinishing());

        // A capture the user cancels leaves too, without opening the editor.
        activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        pump(300);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        pump(300);
        // After a cancelled capture no editor is opened, and the activity finishes.
        assertNull(top());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraLessDeviceTellsAndLeaves() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        Intent intent = new Intent().putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, FunctionActivity.TYPE_CAMERA);
        activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        pump(300);
        assertEquals(activity.getString(R.string.device_no_camera), ShadowToast.getTextOfLatestToast());
        // No capture intent starts on a device without a camera.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue("no empty screen is left open", activity.isFinishing());
    }

    @Test
    public void fullStorageAsksFirstAndAFailedSaveLeavesTheSaveScreen() throws Exception {
        PhotoEditorFragment editor = openEditor();
        // The real directory is kept so it can be restored after the full-volume case.
        File storage = Environment.getExternalStorageDirectory();
        // A volume with no free space left (procfs reports 0 usable bytes).
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/proc"));
        click(editor, R.id.tv_save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no free space, tv_save shows an alert first and the editor stays on top.
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertTrue(top() == editor);
        click(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
        // The storage directory is restored before the next save.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());

        // The media store refuses the item: the failure reaches SaveFragment, which goes back.
        media.refuseUpdates = true;
        click(editor, R.id.tv_save);
        // A refused media store update sends the save screen back to the editor with the failure
        // toast.
        assertTrue(pumpUntil(10000, () -> top() == editor));
        assertEquals(activity.getString(R.string.save_image_failed), ShadowToast.getTextOfLatestToast());
    }
}
