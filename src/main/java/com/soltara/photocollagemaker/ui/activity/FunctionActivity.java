/*
 * Hosts one fragment container (R.id.myLayout) and picks its first screen from the int extra
 * EXTRA_FUNCTION_TYPE: the photo picker for collage or editor, a camera capture for camera, and
 * the store for anything else. Screens are pushed under their class name as back-stack name, so
 * popping by that name removes the matching entry and everything above it. The camera path runs in
 * order: check the hardware, request CAMERA through RxPermissions, launch the capture intent with
 * an output URI, then open PhotoEditorFragment on that URI from onActivityResult. Back presses are
 * routed to the current fragment's own handler by its type.
 */
package com.soltara.photocollagemaker.ui.activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ads.AppIntents;
import app.ads.core.InterstitialAds;
import app.collage.save.ProStoreFragment;
import app.collage.save.SaveFragment;
import app.brush.ui.CollageFragment;
import app.adjust.ui.MosaicFragment;
import app.adjust.ui.PhotoEditorFragment;
import app.gallery.picker.PhotoPickerFragment;
import app.collage.square.SquareEditorFragment;
import app.ui.text.fragment.TextInputFragment;
import app.bitmap.effect.CameraUtils;
import app.bitmap.effect.FileUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.photo.maker.photoeditor.photocollage.R;

import java.io.File;

public class FunctionActivity extends AppCompatActivity {
    /**
     * Starts as TYPE_STORE and is overwritten by openFunctionFromIntent and openFunctionFragment,
     * which then pass it to PhotoPickerFragment.newInstance.
     */
    private int currentFunctionType = TYPE_STORE;

    public static final String EXTRA_FUNCTION_TYPE = "EXTRA_FUNCTION_TYPE";

    public static final int TYPE_COLLAGE = 1;
    public static final int TYPE_EDITOR = 2;
    public static final int TYPE_STORE = 3;
    public static final int TYPE_CAMERA = 4;
    public static final int TYPE_OTHER = 5;

    /**
     * Request codes let onActivityResult tell a camera capture apart from the return of the
     * permission alert.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 261;
    /**
     * Also passed to AppIntents.showAlert; a result coming back with this code is treated as a
     * refusal and closes the activity.
     */
    private static final int REQUEST_PERMISSION_CODE = 872;

    /**
     * Written by openCamera before the capture starts and read in onActivityResult; null there
     * means no output target and closes the activity.
     */
    private Uri cameraImageUri = null;

    /**
     * Alert callback for a refused camera permission: without the camera there is nothing to show,
     * so it leaves after the toast.
     */
    private void onPermissionDenied(DialogInterface dialog, int which) {
        Toast.makeText(this, getString(R.string.msg_need_permission), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Receives the single Boolean emitted by the RxPermissions request for CAMERA.
     */
    private void onCameraPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            openCamera();
        } else {
            AppIntents.showAlert(FunctionActivity.this, R.style.AppCompatAlertDialogStyle, REQUEST_PERMISSION_CODE,
                    (dialog, which) -> onPermissionDenied(dialog, which));
        }
    }

    private void openCamera() {
        // Cleared first so a capture launched without a provider URI can't reuse one from an
        // earlier capture.
        cameraImageUri = null;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File path = getCacheDir();
            // On API 23 and below the photo goes in the external cache directory instead of the
            // internal one.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                path = getExternalCacheDir();
            }
            // Each capture reuses the same file name, so a new photo always takes the place of the
            // previous one.
            File photoFile = new File(path.getAbsolutePath() + File.separator + "pic_name.jpg");
            Uri contentUri = FileUtils.getFileUriForProvider(this, photoFile);

            cameraImageUri = contentUri;
            // With no URI the intent carries no EXTRA_OUTPUT, and onActivityResult will finish
            // because cameraImageUri is null.
            if (contentUri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            }
            // An old file from an earlier capture is removed before the camera app writes the new
            // one.
            if (photoFile.exists()) {
                photoFile.delete();
            }
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            // No app can handle ACTION_IMAGE_CAPTURE, so the activity leaves instead of showing an
            // empty container.
            finish();
        }
    }

    private void popFragment(Fragment fragment) {
        // Uses the same name as the add methods gave the entry, so the pop finds it by the
        // fragment's class.
        String backStateName = fragment.getClass().getName();

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void requestCameraPermission() {
        // Devices without a camera never reach the permission request.
        if (!CameraUtils.hasCamera(this)) {
            Toast.makeText(this, getString(R.string.device_no_camera), Toast.LENGTH_SHORT).show();
            // Like the other camera failures, this leaves rather than keep an empty container.
            finish();
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(granted -> onCameraPermissionResult(granted));

    }

    private void openFunctionFromIntent() {
        Intent intent = getIntent();
        // A missing extra falls back to TYPE_STORE; TYPE_OTHER and unknown values also land on the
        // store branch.
        currentFunctionType = intent.getIntExtra(EXTRA_FUNCTION_TYPE, TYPE_STORE);
        if (currentFunctionType == TYPE_COLLAGE || currentFunctionType == TYPE_EDITOR) {
            addFragmentToBackStack(PhotoPickerFragment.newInstance(currentFunctionType, null));
            InterstitialAds.setFrequency(20);
        } else if (currentFunctionType == TYPE_CAMERA) {
            requestCameraPermission();
        } else {
            addFragmentToBackStack(new ProStoreFragment());
        }
    }

    /**
     * Uses add, not replace, so the fragment below stays in the container; the four animations
     * cover enter, exit and their reverse on pop.
     */
    public void addFragmentWithAnimation(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        ft.add(R.id.myLayout, fragment);
        ft.addToBackStack(backStateName);
        // Plain commit, unlike addFragmentToBackStack, which allows state loss.
        ft.commit();
    }

    public void addFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.myLayout, fragment);
        ft.addToBackStack(backStateName);
        ft.commit();
    }

    /**
     * Lets a hosted fragment switch between editor and collage mode and push a fresh picker for
     * that mode.
     */
    public void openFunctionFragment(boolean isEditor) {
        if (isEditor) {
            currentFunctionType = TYPE_EDITOR;
        } else {
            currentFunctionType = TYPE_COLLAGE;
        }
        PhotoPickerFragment photoPickerFragment = PhotoPickerFragment.newInstance(currentFunctionType, null);
        addFragmentToBackStack(photoPickerFragment);
    }

    /**
     * Removes whatever fragment currently sits in the container, if one is attached.
     */
    public void popTopFragment() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment currentFragment = manager.findFragmentById(R.id.myLayout);
        if (currentFragment != null && currentFragment.isAdded()) {
            popFragment(currentFragment);
        }
    }

    /**
     * Replaces the container's content instead of stacking on it; the old fragment still comes
     * back when this entry is popped.
     */
    public void addFragmentToBackStack(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.myLayout, fragment);
        ft.addToBackStack(backStateName);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission alert came back, so the camera permission is still missing and the
        // activity closes.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            Toast.makeText(FunctionActivity.this, getString(R.string.msg_need_permission), Toast.LENGTH_SHORT).show();
            finish();
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // A capture the user cancelled, or no URI to write to, leaves the activity.
            if (cameraImageUri == null || resultCode != RESULT_OK) {
                finish();
            } else {
                // The third argument is true only on this camera path.
                PhotoEditorFragment photoEditorFragment = PhotoEditorFragment.newInstance(cameraImageUri, null, true);
                addFragmentWithAnimation(photoEditorFragment);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // No super call: system back never pops fragments here, each known fragment type decides
        // itself, and with an empty container nothing happens.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.myLayout);
        if (fragment instanceof ProStoreFragment) {
            // The store is a root screen, so back leaves the activity.
            finish();
        } else if (fragment instanceof PhotoPickerFragment) {
            ((PhotoPickerFragment) fragment).finishPicking();
        } else if (fragment instanceof CollageFragment) {
            ((CollageFragment) fragment).onBackPressed();
        } else if (fragment instanceof PhotoEditorFragment) {
            ((PhotoEditorFragment) fragment).handleBack();
        } else if (fragment instanceof TextInputFragment) {
            ((TextInputFragment) fragment).dismiss();
        } else if (fragment instanceof SquareEditorFragment) {
            ((SquareEditorFragment) fragment).handleBack();
        } else if (fragment instanceof MosaicFragment) {
            ((MosaicFragment) fragment).handleBack();
        } else if (fragment instanceof SaveFragment) {
            ((SaveFragment) fragment).leaveIfDone();
        } else {
            // Any other fragment type is simply popped off the back stack.
            if (fragment != null && fragment.isAdded()) {
                popFragment(fragment);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before openFunctionFromIntent, because every fragment goes into
        // R.id.myLayout.
        setContentView(R.layout.activity_function);

        openFunctionFromIntent();
    }
}
