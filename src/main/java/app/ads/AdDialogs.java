package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.bitmap.effect.CameraUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.List;

/**
 * The rate prompt shown on exit (AdManager.showDialog): a bottom sheet with "rate" and "later".
 * Rating turns ads off and opens the store page; both choices then leave through the callback.
 */
public final class AdDialogs {
    private AdDialogs() {
    }

    /**
     * Builds the prompt from layoutId (bottom_dialog, or bottom_dialog_admob which also has
     * a native ad slot, ad_view). Views: tv_content, tv_send (rate), tv_later.
     */
    public static Dialog create(Activity activity, int layoutId, AdCallback callback) {
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(layoutId);
        TextView content = dialog.findViewById(R.id.tv_content);
        if (content != null) {
            content.setText(activity.getString(R.string.lib_rate_dialog_message_1) + " "
                    + activity.getString(R.string.lib_rate_dialog_message_2));
        }
        View adContainer = dialog.findViewById(R.id.container_ad);
        UnifiedNativeAdView adView = dialog.findViewById(R.id.ad_view);
        List<UnifiedNativeAd> ads = AdManager2.getInstance().getNativeAds();
        if (adView != null && !ads.isEmpty()) {
            CameraUtils.populateNativeAd(ads.get(0), adView, false);
        } else if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        View send = dialog.findViewById(R.id.tv_send);
        if (send != null) {
            send.setOnClickListener(v -> {
                dialog.dismiss();
                RatingGate.disableAds(activity);
                AppIntents.openOwnStore(activity);
                if (callback != null) callback.onExit();
            });
        }
        View later = dialog.findViewById(R.id.tv_later);
        if (later != null) {
            later.setOnClickListener(v -> {
                dialog.dismiss();
                AppPrefs.reset(activity);
                if (callback != null) callback.onExit();
            });
        }
        return dialog;
    }
}
