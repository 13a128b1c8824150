/*
 * Shows a full-width exit confirmation dialog with an optional native ad. newInstance stores the
 * caller's listener in a field. onViewCreated wires the cancel and exit buttons, then shows or
 * hides the ad container depending on whether the shared AdManager2 list holds any ads. onResume
 * resizes the window each time the dialog comes back. Tapping exit dismisses the dialog and then
 * notifies the listener.
 */
package app.ui.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.ads.AdManager2;
import app.bitmap.effect.CameraUtils;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.List;

public class ExitDialog extends DialogFragment implements View.OnClickListener {
    private Context context;
    private ExitListener listener;
    private ImageView imageBg;

    /**
     * The listener lives only in this field, not in the arguments bundle, so an instance created
     * any other way has a null listener and its exit button does nothing.
     */
    public static ExitDialog newInstance(ExitListener listener) {
        final ExitDialog dialog = new ExitDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exit_dialog, container, false);
    }

    @Override
    public void onResume() {
        // The attributes are set before super.onResume() on every resume, so the window spans the
        // screen width and its height wraps the content. requireDialog() throws if the fragment
        // has no dialog.
        WindowManager.LayoutParams params = this.requireDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.requireDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitData();
        bindClickListeners();
        // An empty shared list hides the whole ad container. Otherwise only the first ad is bound,
        // through bindFirstAd.
        if (AdManager2.getInstance().getNativeAds().size() == 0) {
            getView().findViewById(R.id.container_ad).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.container_ad).setVisibility(View.VISIBLE);
            bindFirstAd(getView().findViewById(R.id.ad_view));
        }
    }

    private void onInitData() {

    }


    private void bindClickListeners() {
        getView().findViewById(R.id.dialog_cancel).setOnClickListener(this);
        getView().findViewById(R.id.dialog_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.dialog_cancel) {
            dismiss();
        } else if (id == R.id.dialog_exit) {
            // With no listener the exit tap is ignored and only cancel reacts. dismiss() runs before
            // the callback.
            if (listener != null) {
                dismiss();
                listener.onExitConfirmed();
            }
        }
    }

    private void refreshAd() {
        // The index is (int)(Math.random() * (size - 1)). With size 1 the product is 0, giving
        // index 0. With size 3 it lies in [0, 2), giving index 0 or 1. When an ad is shown,
        // image_bg is hidden; with no ads, the ad view is hidden and image_bg is shown instead.
        int size = AdManager2.getInstance().getNativeAds().size();
        if (size > 0) {
            UnifiedNativeAdView adView = getView().findViewById(R.id.ad_view);
            populateAdView(AdManager2.getInstance().getNativeAd((int) (Math.random() * (size - 1))), adView);
            getView().findViewById(R.id.image_bg).setVisibility(View.GONE);
            return;
        }
        getView().findViewById(R.id.ad_view).setVisibility(View.GONE);
        getView().findViewById(R.id.image_bg).setVisibility(View.VISIBLE);
    }

    private void bindFirstAd(UnifiedNativeAdView adView) {
        // The list is re-read and checked here, so this is a no-op if the ads were cleared after
        // onViewCreated's size check. A NullPointerException thrown while filling the view is
        // printed and swallowed, so the dialog stays usable even if the ad is only partly bound.
        List<UnifiedNativeAd> list = AdManager2.getInstance().getNativeAds();
        if (!list.isEmpty()) {
            try {
                CameraUtils.populateNativeAd(list.get(0), adView, true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Each child view is registered with adView before any text or image is set, because the
        // getters below return these registered views and are cast to their concrete widget types.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // A missing icon uses INVISIBLE rather than GONE, so the icon keeps its space and the
        // layout does not shift.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // The rating bar and advertiser text are alternatives. The advertiser view is changed only
        // when getStarRating() is null, and is shown only if getAdvertiser() is also non-null.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // setNativeAd comes last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Called after dismiss() when the user taps exit.
     */
    public interface ExitListener {
        void onExitConfirmed();
    }
}
