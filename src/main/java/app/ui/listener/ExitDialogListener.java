/*
 * Handles the exit confirmation: closes the dialog, clears the stored rating state through
 * RatingGate using the application context, then finishes MainActivity.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import app.ads.RatingGate;

import com.soltara.photocollagemaker.ui.activity.MainActivity;

public final class ExitDialogListener implements View.OnClickListener {
    public final Dialog dialog;
    public final MainActivity activity;

    public ExitDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed before finish so its window is not left attached to a finishing
        // activity.
        dialog.dismiss();
        RatingGate.clearRatingState(activity.getApplicationContext());
        activity.finish();
    }
}
