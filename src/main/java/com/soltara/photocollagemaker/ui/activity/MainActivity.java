/*
 * Home screen: a drawer, function buttons, a native ad, a banner and a save-folder picker.
 * Function buttons store pendingFunctionType, request storage (and for camera, CAMERA) permissions
 * through RxPermissions, and on grant start FunctionActivity with that type; the store button
 * skips the request. A refusal with showRationale set shows an alert under
 * REQUEST_STORAGE_PERMISSION, and when it returns onActivityResult asks again with showRationale
 * false, so a second refusal only shows a toast. The chosen save folder is kept in SharedPrefs and
 * echoed in pathTextView. Back goes through RatingGate and the exit ad, and onDestroy releases the
 * ad singletons.
 */
package com.soltara.photocollagemaker.ui.activity;

import androidx.annotation.Nullable;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ads.AdManager2;
import app.ads.AppIntents;
import app.ads.core.InterstitialAds;
import app.ads.RatingGate;
import app.bitmap.effect.AnalyticsHelper;
import app.bitmap.effect.CameraUtils;
import app.bitmap.effect.SharedPrefs;
import app.bitmap.effect.StorageUtils;
import app.config.AppConfig;
import app.photo.core.utils.UriPathUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photo.maker.photoeditor.photocollage.R;

import java.io.File;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Passed to AppIntents.showAlert; onActivityResult repeats the permission request when a
     * result with this code arrives.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 952;
    /**
     * Marks the folder-picker result in onActivityResult.
     */
    private static final int REQUEST_OPEN_DOCUMENT_TREE = 723;

    private TextView pathTextView;
    private DrawerLayout drawerLayout;
    private RatingGate ratingGate;
    /**
     * Set only when a native ad was bound to R.id.ad_view.
     */
    private boolean adLoaded = false;
    /**
     * Set by onClick just before a permission request and read in the result callback to decide
     * which FunctionActivity type to start.
     */
    private int pendingFunctionType = FunctionActivity.TYPE_COLLAGE;
    /**
     * Created in initViews, so requestStoragePermissions must not run before initViews.
     */
    private RxPermissions permissionRequester;

    private void openDocumentTree() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Asks for write access on the chosen tree, since the folder becomes the save location.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_OPEN_DOCUMENT_TREE);
        } catch (ActivityNotFoundException e) {
            // Without a document picker the tap does nothing beyond the log.
            e.printStackTrace();
        }
    }

    private void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    private void loadNativeAd() {
        // Takes the first ad from the shared AdManager2 list; with an empty list nothing is bound
        // and adLoaded stays false.
        List<UnifiedNativeAd> unifiedNativeAds = AdManager2.getInstance().getNativeAds();
        // Set the ad view and display the ad.
        UnifiedNativeAd unifiedNativeAd = null;
        if ( !unifiedNativeAds.isEmpty() ) {
            unifiedNativeAd = unifiedNativeAds.get(0);
            try {
                UnifiedNativeAdView adView = findViewById(R.id.ad_view);
                CameraUtils.populateNativeAd(unifiedNativeAd, adView, true);
                adLoaded = true;
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void onStoragePermissionDenied(DialogInterface dialog, int which) {
        Toast.makeText(MainActivity.this, getString(R.string.msg_need_permission), Toast.LENGTH_SHORT).show();
    }

    /**
     * RxPermissions emits one combined Boolean for the whole array, true only when every
     * permission in it was granted.
     */
    private void onStoragePermissionResult(boolean showRationale, Boolean granted) throws Throwable {
        if (granted) {
            if (pendingFunctionType == FunctionActivity.TYPE_COLLAGE) {
                openFunctionActivity(FunctionActivity.TYPE_COLLAGE);
            } else if (pendingFunctionType == FunctionActivity.TYPE_EDITOR) {
                openFunctionActivity(FunctionActivity.TYPE_EDITOR);
            } else if (pendingFunctionType == FunctionActivity.TYPE_CAMERA) {
                openFunctionActivity(FunctionActivity.TYPE_CAMERA);
            }
        } else {
            // True only on the first request from a button; the retry after the alert passes
            // false, so it ends in a toast.
            if (showRationale) {
                AppIntents.showAlert(MainActivity.this, R.style.AppCompatAlertDialogStyle, REQUEST_STORAGE_PERMISSION,
                        (dialog, which) -> onStoragePermissionDenied(dialog, which));
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.msg_need_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onExitClicked(Dialog dialog, View view) {
        dialog.dismiss();
        RatingGate.clearRatingState(getApplicationContext());
        finish();
    }

    /**
     * Wired to the send button of the rate dialog: disables ads through RatingGate, opens the
     * app's store page and closes the home screen.
     */
    private void onConfirmExitClicked(Dialog dialog, View view) {
        dialog.dismiss();
        RatingGate.disableAds(getApplicationContext());
        AppIntents.openOwnStore(getApplicationContext());
        finish();
    }

    /**
     * Guarded so opening an already open drawer, or a layout without one, does nothing.
     */
    private void openDrawer() {
        if (drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    private void requestStoragePermissions(boolean showRationale) {
        // Camera adds CAMERA, and API 28 and below also ask for WRITE_EXTERNAL_STORAGE: camera on
        // API 29 gives READ plus CAMERA, collage on API 28 gives WRITE plus READ.
        String[] permissions = pendingFunctionType == FunctionActivity.TYPE_CAMERA ? Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA} : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA} : Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE} : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        permissionRequester.request(permissions).subscribe(granted -> onStoragePermissionResult(showRationale, granted));
    }

    /**
     * Reads views from activity_main, so it must run after setContentView, and it creates
     * permissionRequester, which every permission request depends on.
     */
    private void initViews() {
        AnalyticsHelper.init(this);

        // Initialize ads
        InterstitialAds.init(getApplicationContext(), getString(R.string.full_admob_id));

        // The callback passed to the builder closes the activity.
        ratingGate = new RatingGate.Builder(this, getString(R.string.exit_title), () -> {
            finish();
        })
                .setSkipDialog(false)
                .setAutoClose(true)
                .setUseFallback(true)
                .setCancelable(false)
                .build();

        findViewById(R.id.btn_close_nav).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_version).setOnClickListener(this);
        findViewById(R.id.btn_navigation).setOnClickListener(this);
        findViewById(R.id.btn_collage).setOnClickListener(this);
        findViewById(R.id.btn_editor).setOnClickListener(this);
        findViewById(R.id.btn_store).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        ((TextView) findViewById(R.id.tv_version)).setText(AppConfig.VERSION_NAME);
        pathTextView = findViewById(R.id.tv_path);
        pathTextView.setOnClickListener(this);
        // Shows the save folder currently stored in SharedPrefs; onActivityResult refreshes it
        // after a new pick.
        pathTextView.setText( SharedPrefs.getSaveFolder(this));
        permissionRequester = new RxPermissions( this);

        //Tracking app usage count
        int cnt = SharedPrefs.getIntPref( this, "use_app_cnt", 0 );
        // The count is read, incremented and written back on every onCreate, so the first launch
        // logs 1.
        cnt++;
        SharedPrefs.putIntPref(this, "use_app_cnt", cnt );

        //Tracking
        AnalyticsHelper.logEventWithCount( "app_use", cnt );

        // Banner ads
        FrameLayout adContainerView = findViewById(R.id.inline_banner);
        // Both listener methods only defer to AdListener, so a failed banner load changes nothing
        // on screen.
        CameraUtils.loadBanner(getApplicationContext(), adContainerView, new AdListener(){
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        });
    }

    private void showRateDialog() {
        Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        // The window may be null, and the transparent background lets the dialog layout draw its
        // own shape.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        LottieAnimationView lottieAnimationView = dialog.findViewById(R.id.lottie_view);
        // The animation loops forever from the start, since the repeat count is INFINITE with
        // RESTART mode.
        lottieAnimationView.setAnimation("rate_stars.json");
        lottieAnimationView.playAnimation();
        lottieAnimationView.setRepeatMode(LottieDrawable.RESTART);
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);

        TextView contentTextView = dialog.findViewById(R.id.tv_content);
        // The three message strings are joined with single spaces into one paragraph.
        contentTextView.setText(getString(R.string.lib_rate_dialog_message_1) + " " + getString(R.string.lib_rate_dialog_message_2) +
                " " + getString(R.string.lib_rate_dialog_message_3));

        // Both buttons dismiss the dialog and end the activity; only send also disables ads and
        // opens the store.
        dialog.findViewById(R.id.tv_later).setOnClickListener(view -> onLaterClicked(dialog, view));
        dialog.findViewById(R.id.tv_send).setOnClickListener(view -> onConfirmExitClicked(dialog, view));
        dialog.show();
    }

    private void openFunctionActivity(int functionType) {
        // The function type travels as EXTRA_FUNCTION_TYPE, which FunctionActivity reads in
        // openFunctionFromIntent.
        Intent intent = new Intent(getApplicationContext(), FunctionActivity.class);
        intent.putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, functionType);
        startActivity(intent);
    }

    /**
     * The later button also closes the home screen after clearing the rating state.
     */
    public void onLaterClicked(Dialog dialog, View view) {
        dialog.dismiss();
        RatingGate.clearRatingState(getApplicationContext());
        finish();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Any click other than the menu button closes the drawer, so choosing a drawer item hides
        // it.
        if (view.getId() != R.id.btn_navigation) {
            closeDrawer();
        }
        switch (view.getId()) {
            case R.id.btn_collage:
                AnalyticsHelper.logEvent("on_main_button_collage_clicked");
                pendingFunctionType = FunctionActivity.TYPE_COLLAGE;
                requestStoragePermissions(true);
                break;
            case R.id.btn_editor:
                AnalyticsHelper.logEvent("on_main_button_editor_clicked");
                pendingFunctionType = FunctionActivity.TYPE_EDITOR;
                requestStoragePermissions(true);
                break;
            case R.id.btn_camera:
                AnalyticsHelper.logEvent("on_main_button_camera_clicked");
                pendingFunctionType = FunctionActivity.TYPE_CAMERA;
                requestStoragePermissions(true);
                break;
            case R.id.btn_store:
                AnalyticsHelper.logEvent("on_main_button_store_clicked");
                openFunctionActivity(FunctionActivity.TYPE_STORE);
                break;
            case R.id.btn_navigation:
                openDrawer();
                break;
            case R.id.btn_feedback:
                CameraUtils.sendFeedbackEmail(MainActivity.this, getPackageName(), "feedback@mail.example");
                break;
            case R.id.btn_share:
                CameraUtils.shareApplication(MainActivity.this);
                break;
            case R.id.tv_path:
                openDocumentTree();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, such as a cancelled pick, is ignored.
        if (requestCode == REQUEST_OPEN_DOCUMENT_TREE && data != null) {
            Uri uri = data.getData();
            String path = UriPathUtils.getPathFromUri(uri, this);
            if (path == null) {
                return;
            }
            // A path that is only the separator is the root, which is refused with an error toast.
            if (path.equals(File.separator)) {
                Toast.makeText(MainActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                return;
            }
            int storage = StorageUtils.getStorageType(this, new File(path));
            // 1 means the folder is on the SD card
            if (storage == StorageUtils.TYPE_SD_CARD) {
                Toast.makeText(MainActivity.this, getString(R.string.cannot_save_in_sd), Toast.LENGTH_SHORT).show();
            } else {
                // The path is resolved again and a slash added, so "/storage/emulated/0/Pictures"
                // is stored as "/storage/emulated/0/Pictures/".
                path = UriPathUtils.getPathFromUri(uri, this) + "/";
                SharedPrefs.putSaveFolder(this,  path);
                pathTextView.setText( SharedPrefs.getSaveFolder(this));
                Toast.makeText(this, getString(R.string.path_changed_success) + ": " + path, Toast.LENGTH_SHORT).show();
            }
        }

        // The alert came back, so permissions are asked once more, this time without the rationale
        // alert.
        if(requestCode == REQUEST_STORAGE_PERMISSION) {
            requestStoragePermissions(false);
        }

    }

    @Override
    public void onBackPressed() {
        // No super call, so back never closes the screen directly; RatingGate decides, its
        // callback shows the custom rate dialog, and a true return also shows the exit
        // interstitial.
        if (ratingGate.showWithCallback(
                () -> {
                    showRateDialog();
                })) {
            InterstitialAds.showExitAd();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        setLightStatusBar(MainActivity.this);
    }

    @Override
    public void onDestroy() {
        // Ad singletons are released before super.onDestroy.
        InterstitialAds.release();
        AdManager2.getInstance().release();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setLightStatusBar(Activity activity){
        // The light status bar flag needs API 23 (Android 6) or higher.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            // The flag is ORed into the current flags so other system UI settings are kept.
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }
}
