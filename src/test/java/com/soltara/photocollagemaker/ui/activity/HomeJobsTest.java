/*
 * Starts the home MainActivity the way the splash does and checks each home-screen action under
 * Robolectric. These are the drawer, the save-folder picker, the share and feedback intents, the
 * permission-gated buttons that start FunctionActivity with a type extra, the denial flow and the
 * back-press rate and exit dialogs. Each test gets a fresh activity from startHome, after setUp
 * has cleared AdManager's static instance. The click helper draws frames so the drawer animation
 * advances. The answer helper replies to a permission request through the activity-result path.
 * Every check reads what the shadows recorded: the next started activity, the latest toast or the
 * latest dialog.
 */
package com.soltara.photocollagemaker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ads.AdManager;
import app.ads.AppPrefs;
import app.bitmap.effect.SharedPrefs;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.TestImages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The home screen's jobs, through MainActivity started as the splash starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The Robolectric application, used to build intents, read strings and preferences, grant
     * permissions and see activities started through the application context.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AdManager is a process singleton holding the application; each test has a new one.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Field.set takes a null target for a static field, so this empties the singleton slot
        // before the activity is built.
        instance.set(null, null);
    }

    private MainActivity startHome() {
        // setup() moves the activity through create, start, resume and visible, so the home screen
        // is fully shown before the 200 ms pump runs the work it posted.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        TestImages.pump(200);
        return home;
    }

    /** Clicks, then runs 500 ms of drawn frames, which drive the drawer's slide. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, which the decor view has when it has
        // not been laid out, hence the floor of 1.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888));
        // Ten rounds of 50 ms give the 500 ms; drawing the decor each round lets animations that
        // advance on draw take their next step.
        for (int i = 0; i < 10; i++) {
            TestImages.pump(50);
            decor.draw(canvas);
        }
    }

    /** Answers the pending permission request as the system's permission screen would. */
    private ShadowActivity.PermissionsRequest answer(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A permission request is started as an activity with the REQUEST_PERMISSIONS action.
        // Taking that intent here also removes it from the started queue, so later
        // getNextStartedActivity calls see only what came after it.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no permission was requested", request);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", screen.getAction());
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow makes later permission checks succeed, so a second button that
        // needs the same permission starts at once without a new request.
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        // Sending the names and results arrays, of equal length, as the result of the permission
        // screen's intent reaches the activity as its permission result.
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        TestImages.pump(100);
        return request;
    }

    private static int startedType(Intent intent) {
        assertNotNull("nothing was started", intent);
        assertEquals(FunctionActivity.class.getName(), intent.getComponent().getClassName());
        // Gives -1 when the type extra is missing, which matches no TYPE_ constant.
        return intent.getIntExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, -1);
    }

    @Test
    public void drawerOpensClosesAndShowsVersionAndSaveFolder() {
        // Stored before the activity starts so the drawer's path label is filled from it.
        SharedPrefs.putSaveFolder(app, "/storage/emulated/0/MyCollages/");
        MainActivity home = startHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        click(home, R.id.btn_navigation);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals("1.0.6", ((TextView) home.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("/storage/emulated/0/MyCollages/", ((TextView) home.findViewById(R.id.tv_path)).getText().toString());

        click(home, R.id.btn_close_nav);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        click(home, R.id.btn_navigation);
        // The version entry also closes the drawer, so it must be open first.
        click(home, R.id.btn_version);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void saveFolderOpensFolderPickerAndShowsThePickedFolder() {
        MainActivity home = startHome();
        TextView path = home.findViewById(R.id.tv_path);
        String before = path.getText().toString();
        click(home, R.id.btn_navigation);
        click(home, R.id.tv_path);
        // The folder picker is started for a result; receiving results against this same intent
        // below delivers them to the activity.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        // The bare root is refused and the label stays.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree("raw:/")));
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals(before, path.getText().toString());

        // A document id on the primary volume; the label becomes a path ending in the folder with
        // a trailing slash.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree("primary:DCIM/My Collages")));
        assertTrue(path.getText().toString(), path.getText().toString().endsWith("/DCIM/My Collages/"));
        // The success toast is the string, then ": ", then the new label text.
        assertEquals(app.getString(R.string.path_changed_success) + ": " + path.getText(), ShadowToast.getTextOfLatestToast());
    }

    private static Uri tree(String documentId) {
        // Builds a tree URI for the external-storage documents authority around the given document
        // id, as the folder picker would return.
        return DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", documentId);
    }

    @Test
    public void shareOpensChooserAndFeedbackOpensMail() {
        MainActivity home = startHome();
        click(home, R.id.btn_share);
        // The share chooser is read from the application's shadow, and the activity's own queue is
        // not used for it.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Photo Collage Maker: https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        click(home, R.id.btn_feedback);
        chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull(chooser);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Photo Collage Maker: Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void grantedButtonsOpenFunctionActivityWithTheirType() {
        MainActivity home = startHome();
        click(home, R.id.btn_collage);
        // The collage button asks only for storage read access.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(answer(home, true).requestedPermissions));
        assertEquals(FunctionActivity.TYPE_COLLAGE, startedType(shadowOf(home).getNextStartedActivity()));

        // Already granted: no new request.
        click(home, R.id.btn_editor);
        assertEquals(FunctionActivity.TYPE_EDITOR, startedType(shadowOf(home).getNextStartedActivity()));

        click(home, R.id.btn_camera);
        // Camera checked with contains, since the request can carry more than one permission.
        assertTrue(Arrays.asList(answer(home, true).requestedPermissions).contains(Manifest.permission.CAMERA));
        assertEquals(FunctionActivity.TYPE_CAMERA, startedType(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void deniedShowsAlertAsksOnceMoreThenOnlyToasts() {
        MainActivity home = startHome();
        click(home, R.id.btn_editor);
        ShadowActivity.PermissionsRequest first = answer(home, false);
        // Null here means FunctionActivity was not started; the permission screen's intent was
        // already taken by answer.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof AlertDialog && alert.isShowing());

        // "Go to settings" opens the app's settings; coming back asks once more.
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestImages.pump(100);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Coming back from settings with RESULT_CANCELED and no data still makes home ask again.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ShadowActivity.PermissionsRequest second = answer(home, false);
        // A new request object shows a second request was made, not the first one seen again.
        assertNotSame(first, second);

        assertEquals(app.getString(R.string.msg_need_permission), ShadowToast.getTextOfLatestToast());
        // After the second denial only a toast appears: the alert from the first denial stays the
        // only dialog ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backShowsRateDialogLaterClearsStateThenExitDialogLeaves() {
        MainActivity home = startHome();
        home.onBackPressed();
        TestImages.pump(100);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The rate dialog is recognised by its animation view.
        assertTrue(rate.findViewById(R.id.lottie_view) instanceof LottieAnimationView);

        rate.findViewById(R.id.tv_later).performClick();
        assertFalse(rate.isShowing());
        assertTrue(home.isFinishing());
        // "Later" resets the launch count to 0 and stores a last-shown time, then finishes the
        // activity.
        assertEquals(0, AppPrefs.getLaunchCount(app));
        assertTrue(AppPrefs.getLastShownTime(app) > 0);

        // Next start: the rate interval has not passed, so back offers the exit sheet.
        MainActivity again = startHome();
        again.onBackPressed();
        TestImages.pump(100);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof BottomSheetDialog && exit.isShowing());
        assertEquals(app.getString(R.string.exit_title),
                ((TextView) exit.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(again.isFinishing());
        // Only the exit button finishes; showing the sheet leaves the activity running.
        exit.findViewById(R.id.dialog_exit).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void rateSendDisablesAdsAndOpensStorePage() {
        MainActivity home = startHome();
        home.onBackPressed();
        TestImages.pump(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();

        // Sending a rating turns the ads preference off before the store page opens.
        assertFalse(AppPrefs.isEnabled(app));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        // The intent names the store app package, so it does not open in a browser.
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(home.isFinishing());
    }
}
