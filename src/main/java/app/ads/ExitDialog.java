/*
 * Builds and shows a bottom-sheet exit prompt set up through Builder: the builder collects title,
 * cancelability, layout, auto-close and callback, and the private constructor copies them into
 * final fields. tryShow creates the sheet on its first call and reuses it afterwards, so one
 * ExitDialog holds at most one sheet. createDialog fills optional views by id and skips any the
 * layout lacks. It shows the first preloaded native ad from AdManager2 or hides the ad container,
 * and wires the exit and cancel buttons.
 */
package app.ads;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bitmap.effect.CameraUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.List;

/**
 * The bottom exit dialog (RatingGate): a title, an optional native ad, "exit" and "cancel".
 * "Exit" calls the callback, which leaves the app. Made through Builder.
 */
public class ExitDialog {
    private final AppCompatActivity activity;
    private final String title;
    private final boolean cancelable;
    private final int layoutId;
    private final boolean autoClose;
    private final AdCallback callback;
    /**
     * Null until the first successful tryShow; kept so repeated calls reuse the same sheet and its
     * listeners.
     */
    private BottomSheetDialog dialog;

    private ExitDialog(Builder builder) {
        this.activity = builder.activity;
        this.title = builder.title;
        this.cancelable = builder.cancelable;
        // A builder layoutId of 0 means unset, so for example setLayoutId(0) or no call at all
        // gives bottom_dialog_content.
        this.layoutId = builder.layoutId != 0 ? builder.layoutId : R.layout.bottom_dialog_content;
        this.autoClose = builder.autoClose;
        this.callback = builder.callback;
    }

    /**
     * Shows the dialog unless the activity is finishing.
     *
     * @return true when it is showing
     */
    public boolean tryShow() {
        // Returns false without creating the sheet when the activity is finishing.
        if (activity.isFinishing()) return false;
        if (dialog == null) dialog = createDialog();
        // Calling again while the sheet is visible does not show it twice but still returns true.
        if (!dialog.isShowing()) dialog.show();
        return true;
    }

    private BottomSheetDialog createDialog() {
        final BottomSheetDialog d = new BottomSheetDialog(activity);
        d.setContentView(layoutId);
        d.setCancelable(cancelable);
        TextView titleView = d.findViewById(R.id.tv_title);
        if (titleView != null && title != null) titleView.setText(title);
        View adContainer = d.findViewById(R.id.container_ad);
        UnifiedNativeAdView adView = d.findViewById(R.id.ad_view);
        List<UnifiedNativeAd> ads = AdManager2.getInstance().getNativeAds();
        // The ad is filled in only when the layout has ad_view and at least one ad is preloaded.
        // With no ads, or with a layout lacking ad_view, the container is hidden if present.
        if (adView != null && !ads.isEmpty()) {
            CameraUtils.populateNativeAd(ads.get(0), adView, true);
        } else if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        View exit = d.findViewById(R.id.dialog_exit);
        if (exit != null) {
            exit.setOnClickListener(v -> {
                // With autoClose the sheet is closed before leaving; otherwise it goes with the
                // activity.
                if (autoClose) d.dismiss();
                if (callback != null) callback.onExit();
            });
        }
        View cancel = d.findViewById(R.id.dialog_cancel);
        // Cancel only dismisses the sheet; the callback is not called from here.
        if (cancel != null) cancel.setOnClickListener(v -> d.dismiss());
        return d;
    }

    /** Builds an ExitDialog; the layout defaults to bottom_dialog_content. */
    public static class Builder {
        private final AppCompatActivity activity;
        private String title;
        private boolean cancelable = true;
        private int layoutId = 0;
        /**
         * Off by default, so exit leaves the sheet open and just calls the callback.
         */
        private boolean autoClose = false;
        private AdCallback callback;

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Content layout; 0 keeps bottom_dialog_content. */
        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setAutoClose(boolean autoClose) {
            this.autoClose = autoClose;
            return this;
        }

        public Builder setCallback(AdCallback callback) {
            this.callback = callback;
            return this;
        }

        public ExitDialog build() {
            return new ExitDialog(this);
        }
    }
}
