/*
 * Finishes the splash activity whichever dialog button was pressed, since the which argument is
 * never examined.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.soltara.photocollagemaker.ui.activity.SplashScreenActivity;

public final class SplashDialogListener implements DialogInterface.OnClickListener {
    public final SplashScreenActivity activity;

    public SplashDialogListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
