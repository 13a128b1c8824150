/*
 * Launch screen that plays a two-stage MotionLayout animation, then opens MainActivity and closes
 * itself. startSplashAnimation also starts AdLoadTask on the thread-pool executor so ads load
 * while the animation runs. A Handler fallback after 6000 ms opens MainActivity unless a
 * transition has completed by then. A storage permission path is present: a grant starts the
 * animation, a refusal shows an alert, and the alert's return asks again.
 */
package com.soltara.photocollagemaker.ui.activity;

import androidx.annotation.Nullable;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.motion.widget.MotionLayout;

import app.ads.AppIntents;
import app.task.AdLoadTask;
import app.bitmap.effect.AnalyticsHelper;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.photo.maker.photoeditor.photocollage.R;

public class SplashScreenActivity extends AppCompatActivity {
    private MotionLayout motionLayout;
    private RxPermissions permissionRequester;
    /**
     * Passed to AppIntents.showAlert; onActivityResult repeats the permission request when this
     * code comes back.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 832;
    /**
     * Set on any completed transition, and only the 6-second fallback reads it.
     */
    private boolean navigationStarted = false;

    private void startSplashAnimation() {
        AnalyticsHelper.init(this);
        AnalyticsHelper.logEvent("on_screen_splash");
        // Runs on the shared thread pool so ad loading doesn't wait behind other AsyncTasks.
        new AdLoadTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // add animation
        motionLayout = findViewById(R.id.motion_layout);
        // Posted so the first transition starts after the layout has been measured.
        motionLayout.post(() -> playMotionToEnd());
        motionLayout.addTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {

            }
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
            }
            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int currentId, boolean fromTouch, float progress) {
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                // Set before the id checks, so completing even the first stage cancels the timed
                // fallback and the chained text stage must finish to leave.
                navigationStarted = true;
                // The first stage's end chains into the text stage.
                if(currentId == R.id.end) {
                    motionLayout.setTransition(R.id.text_start, R.id.text_end);
                    motionLayout.transitionToEnd();
                }
                // Completing the text stage opens the home screen and removes the splash from the
                // back stack.
                if (currentId == R.id.text_end) {
                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Fallback that opens the home screen after 6000 ms if no transition has completed, e.g.
        // when the animation never runs.
        new Handler().postDelayed(() -> navigateToMain(), 6000);
    }

    private void playMotionToEnd() {
        motionLayout.setTransition(R.id.start, R.id.end);
        motionLayout.transitionToEnd();
    }

    private void navigateToMain() {
        // Skipped once any transition completed, since the listener then handles navigation.
        if(!navigationStarted) {
            startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
            finish();
        }
    }

    private void onPermissionDenied(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * A grant starts the splash; a refusal shows the alert, whose dismissal closes the app.
     */
    private void onStoragePermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            startSplashAnimation();
        } else {
            AppIntents.showAlert(SplashScreenActivity.this, R.style.AppCompatAlertDialogStyle, REQUEST_STORAGE_PERMISSION,
                    (dialog, which) -> onPermissionDialogClosed(dialog, which));
        }
    }

    private void requestStoragePermissions() {
        // API 29 and above ask only for READ_EXTERNAL_STORAGE; older versions also ask for
        // WRITE_EXTERNAL_STORAGE.
        String[] permissions = Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE} : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        permissionRequester.request(permissions).subscribe(granted -> onStoragePermissionResult(granted));
    }

    public void onPermissionDialogClosed(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The alert came back, so the permission is requested once more.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            requestStoragePermissions();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before startSplashAnimation looks up R.id.motion_layout.
        setContentView(R.layout.activity_splash_screen);
        startSplashAnimation();
    }
}
