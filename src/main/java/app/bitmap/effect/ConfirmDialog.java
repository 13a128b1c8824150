/*
 * Shows a cancelable message with a single OK button; listener runs only when OK is pressed, while
 * cancelling with back closes the dialog without calling it.
 */
package app.bitmap.effect;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A message with an OK button.
 */
public final class ConfirmDialog {
    private ConfirmDialog() {
    }

    /** Shows message; OK calls listener. */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        // show() builds and displays the dialog at once; listener receives the dialog and
        // BUTTON_POSITIVE.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setCancelable(true)
                .show();
    }
}
