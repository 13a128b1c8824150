package app.ui.dialog;

import a.b.j0;
import a.b.k0;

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
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.List;

/**
 * Exit confirmation dialog. The listener lives only in a field set by newInstance, so an instance
 * created any other way has none, and the exit button then does nothing.
 */
public class ExitDialog extends a.r.b.c_2 implements View.OnClickListener {
    private Context context;
    private ExitListener listener;
    private ImageView imageBg;

    public static ExitDialog newInstance(ExitListener listener) {
        final ExitDialog dialog = new ExitDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    @k0
    public View onCreateView(@j0 LayoutInflater inflater, @k0 ViewGroup container,
                             @k0 Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exit_dialog, container, false);
    }

    @Override
    public void onResume() {
        // Window size is reapplied on every resume: full screen width, height fitted to the
        // content.
        WindowManager.LayoutParams params = this.W0().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.W0().getWindow().setAttributes(params);
        super.onResume();
    }

    @Override
    public void onViewCreated(@j0 View view, @k0 Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitData();
        bindClickListeners();
        // The ad container is hidden when no native ads are loaded. Otherwise only the first ad is
        // shown.
        if (AdManager2.getInstance().getNativeAds().size() == 0) {
            getView().findViewById(R.id.container_ad).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.container_ad).setVisibility(View.VISIBLE);
            bindFirstAd((UnifiedNativeAdView) getView().findViewById(R.id.ad_view));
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
            T0();
        } else if (id == R.id.dialog_exit) {
            // With no listener the exit tap is ignored and only cancel reacts. T0() runs before
            // the callback.
            if (listener != null) {
                T0();
                listener.onExitConfirmed();
            }
        }
    }

    /**
     * Either the ad view or image_bg is shown, never both.
     */
    private void refreshAd() {
        int size = AdManager2.getInstance().getNativeAds().size();
        if (size > 0) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getView().findViewById(R.id.ad_view);
            populateAdView(AdManager2.getInstance().getNativeAd((int) (Math.random() * (size - 1))), adView);
            getView().findViewById(R.id.image_bg).setVisibility(View.GONE);
            return;
        }
        getView().findViewById(R.id.ad_view).setVisibility(View.GONE);
        getView().findViewById(R.id.image_bg).setVisibility(View.VISIBLE);
    }

    /**
     * Always binds index 0. A NullPointerException from binding is logged and swallowed, so the ad
     * view keeps its inflated contents.
     */
    private void bindFirstAd(UnifiedNativeAdView adView) {
        List<b.h.b.c.b.c0.i> list = AdManager2.getInstance().getNativeAds();
        if (!list.isEmpty()) {
            try {
                CameraUtils.bindNativeAd(list.get(0), adView, true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every asset view is registered and filled before setNativeAd is called last, so the ad is
     * attached to views that already hold its content.
     */
    private void populateAdView(b.h.b.c.b.c0.i nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.i());
        ((Button) adView.getCallToActionView()).setText(nativeAd.g());
        // A missing icon uses INVISIBLE rather than GONE, so the layout keeps the icon's space.
        b.h.b.c.b.c0.a_2.b_2 icon = nativeAd.j();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // The rating bar and advertiser text are alternatives. The advertiser view is changed only
        // when q() is null, and is shown only if e() is also non-null.
        if (nativeAd.q() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.e() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.e());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.q().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }


    /**
     * Called after T0() when the user taps exit.
     */
    public interface ExitListener {
        void onExitConfirmed();
    }
}
