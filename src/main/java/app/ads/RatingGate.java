/*
 * Sets up ad display for an activity. The constructor applies the maximum ad content rating, saves
 * the title, configures the AdManager instance with fixed thresholds and records a launch, then
 * builds an ExitDialog unless skipDialog is set. show and showWithCallback try AdManager's
 * eligible dialog or callback first. Otherwise they fall back to the exit dialog, or straight to
 * the exit callback. Every construction counts as one launch.
 */
package app.ads;

import androidx.annotation.LayoutRes;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.photo.maker.photoeditor.photocollage.R;

public class RatingGate {

    /**
     * These values are passed as the maximum ad content rating; T is the builder's default.
     */
    public static final String RATING_G = "G";
    public static final String RATING_PG = "PG";
    public static final String RATING_T = "T";
    public static final String RATING_MA = "MA";

    public static final String EXIT_DIALOG_TAG = "BottomDialogExit";

    private final AppCompatActivity activity;
    private final boolean allowExit;
    private final boolean skipDialog;
    private final AdCallback callback;
    private ExitDialog dialog;

    public static void disableAds(Context context) {
        AppPrefs.setEnabled(context, false);
    }

    public static void clearRatingState(Context context) {
        AppPrefs.reset(context);
    }

    public void setRatingPrompt(boolean ask) {
        if (activity != null) {
            AppPrefs.setAskRating(activity, ask);
        }
    }

    public boolean show() {
        return showWithCallback(null);
    }

    public boolean showWithCallback(RatingGate.Callback callback) {
        // With allowExit set, AdManager is tried whatever the ask-rating preference says.
        boolean rating = allowExit || AppPrefs.shouldAskRating(activity);
        if (rating) {
            boolean canShowAd = AdManager.showIfAvailable(activity, callback);
            // When AdManager handled it, the result is !allowExit: true normally and false with
            // the fallback layout. The exit dialog is not tried in either case.
            if (canShowAd) return !allowExit;
        }
        return tryShowDialog();
    }

    public boolean showIfEligible() {
        return showIfEligibleWith(null);
    }

    public boolean showIfEligibleWith(Callback cb) {
        boolean rating = AppPrefs.shouldAskRating(activity);
        if (rating) {
            // Unlike showWithCallback there is no exit-dialog fallback: when not asked or not
            // eligible, the result is false.
            return AdManager.showIfAvailable(activity, cb);
        }
        return false;
    }

    private boolean tryShowDialog() {
        // dialog is null only when skipDialog was set, so with no dialog the exit callback runs
        // directly and false is returned.
        if (dialog != null && !skipDialog) return dialog.tryShow();
        else invokeCallback();
        return false;
    }

    private void invokeCallback() {
        if (callback != null) callback.onExit();
    }

    private RatingGate(Builder builder) {
        this.activity = builder.activity;
        this.callback = builder.callback;
        this.skipDialog = builder.skipDialog;
        this.allowExit = builder.useFallback;

        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration()
                .toBuilder()
                .setMaxAdContentRating(builder.dialogTag)
                .build());

        AppPrefs.saveTitle(builder.activity, builder.title);

        CrsDialogFragment.init(activity);

        int layout;
        // A dialogStyle left at 0 is ignored by setDialogLayout, so AdManager keeps its current
        // layout.
        if (builder.useFallback) layout = R.layout.bottom_dialog_admob;
        else layout = builder.dialogStyle;

        // These thresholds replace the AdManager defaults, such as the 99-day interval, and are
        // set before recordLaunch counts this launch.
        AdManager.getInstance(activity)
                .setInitialDelayDays(0)
                .setMinLaunches(1)
                .setIntervalDays(90)
                .setForced(false)
                .setDialogLayout(layout)
                .setCallback(callback)
                .recordLaunch();

        if (!skipDialog) dialog = new ExitDialog.Builder(activity)
                .setTitle(builder.title)
                .setCancelable(builder.cancelable)
                .setLayoutId(builder.layoutId)
                .setAutoClose(builder.autoClose)
                .setCallback(this::invokeCallback)
                .build();
    }

    public interface Callback {
        void onComplete();
    }

    public static class Builder {
        private boolean cancelable = true;
        private boolean skipDialog = false;
        private int layoutId = 0, dialogStyle = 0;
        private boolean useFallback = false;

        private final AppCompatActivity activity;
        private String title, dialogTag = RATING_T;

        private AdCallback callback;
        private boolean autoClose;

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
            // Only this constructor presets the content layout; the others leave layoutId at 0 and
            // the title unset unless the setters or arguments supply them.
            layoutId = R.layout.bottom_dialog_content;
        }

        public Builder(AppCompatActivity activity, String title, AdCallback callback) {
            this.activity = activity;
            this.title = title;
            this.callback = callback;
        }

        public Builder(AppCompatActivity activity, AdCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        public RatingGate build() {
            return new RatingGate(this);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return  this;
        }

        public Builder setSkipDialog(boolean skip) {
            this.skipDialog = skip;
            return this;
        }

        public Builder setUseFallback(boolean use) {
            this.useFallback = use;
            return this;
        }

        public Builder setLayoutId(@LayoutRes int id) {
            this.layoutId = id;
            return this;
        }

        public Builder setDialogStyle(@LayoutRes int id) {
            this.dialogStyle = id;
            return this;
        }

        public Builder setDialogTag(String mode) {
            this.dialogTag = mode;
            return this;
        }

        public Builder setCallback(AdCallback cb) {
            this.callback = cb;
            return this;
        }

        public Builder setAutoClose(boolean autoClose) {
            this.autoClose = autoClose;
            return this;
        }
    }
}
