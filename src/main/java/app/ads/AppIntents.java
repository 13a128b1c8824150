package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.photo.maker.photoeditor.photocollage.R;

public class AppIntents {

    private static final String PLAY_STORE_URL_PREFIX = "https://play.google.com/store/apps/details?id=";
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * Returns true if the build version is lower than {@link Build.VERSION_CODES#M} or
     * the permissions are already granted.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1L) String... permissions) {
        // Below Android 6.0 permissions are granted at install time, so there is nothing to check
        // at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        // Stops at the first denied permission; an empty array falls through and returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether the lookup succeeds matters; NameNotFoundException means the package is
            // absent.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void rateAndDismiss(Activity activity, String pkgName, Dialog dialog, View v) {
        openPlayStore(activity, pkgName);
        // cancel, unlike dismiss, also runs any cancel listener set on the dialog.
        dialog.cancel();
    }

    public static void remindLaterAndDismiss(Activity activity, Dialog dialog, View v) {
        // Storing the remind-later time restarts the wait that showRatePrompt checks.
        AppPrefs.saveRemindLater(activity);
        dialog.cancel();
    }

    public static void clickAndDismiss(View.OnClickListener l, Dialog dialog, View v) {
        l.onClick(v);
        dialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void openOwnStore(Context context) {
        openPlayStore(context, context.getPackageName());
    }

    public static void openPlayStore(Context context, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(PLAY_STORE_URL_PREFIX + pkgName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinning the package sends the link only to the store app. With no handler, startActivity
        // throws ActivityNotFoundException, and this method does not catch it.
        intent.setPackage(GOOGLE_PLAY_PACKAGE);
        context.startActivity(intent);
    }

    public static void openFacebookPage(Context context, String pageId, String alternativeUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alternativeUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // The request code lets the activity recognise the return from settings in
        // onActivityResult, for example to check permissions again.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application can handle this request." +
                    " Please install a web browser or check your URL.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public static void sendEmail(Context context, String appName, String developerEmail) {
        // SENDTO with a mailto URI matches email apps only; the subject becomes "appName: "
        // followed by the feedback string.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", developerEmail, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + ": " + context.getString(R.string.feedback));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.feedback)));
    }

    public static void shareApp(Context ctx, String appName) {
        Intent sendIntent = new Intent();
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the app name, a colon and the store link built from this app's own
        // package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, appName + ": " + PLAY_STORE_URL_PREFIX + ctx.getPackageName());
        sendIntent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(sendIntent, ctx.getString(R.string.share_xxx));
        ctx.startActivity(shareIntent);
    }

    public static void showRatePrompt(Activity activity, String packageName, int maxDays) {
        long lastShown = AppPrefs.getRemindLaterTime(activity);
        // The prompt appears only once maxDays have passed since the remind-later time. With
        // maxDays = 3, tapping remind later hides it for the next three days, while rate now opens
        // the store page for packageName.
        if (AdManager.daysPassed(lastShown, maxDays)) {
            View dialogView = LayoutInflater.from(activity)
                    .inflate(R.layout.rate_app_dlg, null);

            Dialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setView(dialogView)
                    .create();

            dialogView.findViewById(R.id.txt_rate_now).setOnClickListener(view ->
                    rateAndDismiss(activity, packageName, alertDialog, view));

            dialogView.findViewById(R.id.txt_remind_me_later).setOnClickListener(view ->
                    remindLaterAndDismiss(activity, alertDialog, view));
            alertDialog.show();
        }
    }

    public static void showCrsDialog(FragmentManager fm) {
        CrsDialogFragment fragment = new CrsDialogFragment();
        fragment.show(fm, "CrsDialogFragment");
    }

    public static void showCountdownDialog(Activity activity, long seconds, View.OnClickListener l) {
        View dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dl_countdown, null);
        TextView txtDesc = dialogView.findViewById(R.id.txt_countdown_desc);
        // Every "5" in the resource text is replaced by the seconds value, so for seconds = 10
        // each 5 becomes 10.
        String desc = activity.getString(R.string.countdown_desc).replace("5", seconds + "");
        txtDesc.setText(desc);
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .create();
        // Download runs the caller's listener with the clicked view before closing the dialog;
        // cancel only closes it.
        dialogView.findViewById(R.id.txt_download_now).setOnClickListener(v -> clickAndDismiss(l, alertDialog, v));
        dialogView.findViewById(R.id.txt_cancel).setOnClickListener(v -> dismissDialog(alertDialog, v));
        alertDialog.show();
    }

    public static void showAlert(Activity activity, int styleId, int code, DialogInterface.OnClickListener l) {
        androidx.appcompat.app.AlertDialog.Builder builder;
        // A styleId of -1 selects the builder's default theme; any other value is passed as the
        // theme resource.
        if (styleId == -1) builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        else builder = new androidx.appcompat.app.AlertDialog.Builder(activity, styleId);
        // The dialog is not cancelable, so the user must choose. The settings button opens this
        // app's details page with code as the request code, and cancel runs l.
        builder.setTitle(R.string.perm_title)
                .setMessage(R.string.message)
                .setPositiveButton(R.string.go_to_setting, (dialog, which) -> openAppSettings(activity, code))
                .setNegativeButton(android.R.string.cancel, l)
                .setCancelable(false)
                .show();
    }

    public static void showDefaultAlert(Activity activity, int code, DialogInterface.OnClickListener l) {
        // -1 is the value showAlert reads as the default theme.
        showAlert(activity, -1, code, l);
    }
}
