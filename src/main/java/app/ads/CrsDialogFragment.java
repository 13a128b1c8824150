/*
 * Shows a cross-promotion alert whose positive button passes a package name to
 * AppIntents.openPlayStore. The package sits in a static field that init fills from an activity.
 * If init was never called, onCreateDialog falls back to the fragment's own context package.
 */
package app.ads;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.photo.maker.photoeditor.photocollage.R;

/**
 * Cross-promotion dialog (AppIntents.showCrsDialog): invites the user to the app's store page.
 */
public class CrsDialogFragment extends DialogFragment {
    private static String storePackage;

    public CrsDialogFragment() {
    }

    /** Remembers the host app, whose store page the dialog opens. */
    public static void init(AppCompatActivity activity) {
        storePackage = activity.getPackageName();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The package is read each time the dialog is created and captured by the button listener,
        // so a later init does not change a dialog already built.
        final String pkg = storePackage != null ? storePackage : requireContext().getPackageName();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_name)
                .setMessage(R.string.crs_message)
                .setPositiveButton(R.string.crs_open, (dialog, which) -> AppIntents.openPlayStore(requireContext(), pkg))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dismiss())
                .create();
    }
}
