/*
 * Loads one unified native ad for an ad unit through the Google Mobile Ads AdLoader and shows it
 * in a container. The constructor inflates the ad view once and builds the loader, and loadAd
 * starts a request. A loaded ad is bound into that same view, which then replaces the container's
 * children. A failed load is retried once, tracked by adShown, which a successful display clears.
 * The last bound ad is kept so the next bind or destroy can release it.
 */
package app.ads;

import androidx.annotation.LayoutRes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photo.maker.photoeditor.photocollage.R;

public class NativeAdLoader {
    private Context context;
    private String adUnitId;
    private NativeAdListener listener;
    private UnifiedNativeAd nativeAd;
    private AdLoader loader;
    /**
     * This is true after a retry is issued and until an ad is displayed; it limits failures to one
     * automatic retry.
     */
    private boolean adShown = false;

    public static interface NativeAdListener {
        void onAdLoaded();

        void onAdFailed(int error);
    }

    private void buildLoader(ViewGroup adContainer, UnifiedNativeAdView adView) {
        // The callbacks read the loader field when they run, which is after build has assigned it.
        loader = new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(loadedAd -> showAd(adContainer, adView, loadedAd))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        // Retry once when the load fails and no request is in progress
                        if (!loader.isLoading() && !adShown) {
                            adShown = true;
                            loadAd();
                        }
                        if (listener != null) listener.onAdFailed(error.getCode());
                    }
                })
                .build();
    }

    private void showAd(ViewGroup adContainer, UnifiedNativeAdView adView, UnifiedNativeAd loadedAd) {
        // An ad that arrives while another request is still loading, or when no container is set,
        // is not displayed.
        if (adContainer != null && !loader.isLoading()) {
            adShown = false;
            bindAdViews(loadedAd, adView);
            // The same view object is reused, so clearing the container first keeps a single copy
            // attached.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            if (listener != null) listener.onAdLoaded();
        }
    }

    private void bindAdViews(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Kept so that destroy() can release the ad that was bound last; the one before is released
        // here.
        if (this.nativeAd != null) this.nativeAd.destroy();
        this.nativeAd = nativeAd;
        // The layout must supply these ids with matching types (a MediaView, TextViews, a Button,
        // an ImageView and a RatingBar), or the casts below fail.
        MediaView mediaView = adView.findViewById(R.id.media_item);
        adView.setMediaView(mediaView);
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_title));
        adView.setBodyView(adView.findViewById(R.id.tv_ad_desc));
        adView.setCallToActionView(adView.findViewById(R.id.tv_ad_cta));
        adView.setIconView(adView.findViewById(R.id.iv_ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.rb_ad_star));
        adView.setAdvertiserView(adView.findViewById(R.id.tv_ad_publisher));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // The advertiser line is shown only when there is no star rating; with a rating, the
        // advertiser view keeps whatever visibility it had.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // This is called after every asset view is registered so the SDK ties the ad to those
        // views.
        adView.setNativeAd(nativeAd);
    }

    public void destroy() {
        // Releases only the ad bound last; earlier ones were already released in bindAdViews.
        if (nativeAd != null) nativeAd.destroy();
    }

    public void loadAd() {
        loader.loadAd(new AdRequest.Builder()
                .build());
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    private NativeAdLoader(Context context, FrameLayout adContainer, String adUnitId, int layoutId) {
        this.context = context;
        this.adUnitId = adUnitId;

        // Zero or negative ids fall back to native_unified; given the cast below, whichever layout
        // is used must have a UnifiedNativeAdView root.
        if (layoutId <= 0) layoutId = R.layout.native_unified;
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        buildLoader(adContainer, (UnifiedNativeAdView) view);
    }

    /**
     * Collects the arguments for the private constructor. Without setContainer the container stays
     * null, so loaded ads are never displayed.
     */
    public static class Builder {
        private Context context;
        private FrameLayout container;
        private String adUnitId;
        private int layoutId;

        public Builder(Context context) {
            this.context = context;
            this.layoutId = R.layout.native_unified;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(context, container, adUnitId, layoutId);
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder setLayoutId(@LayoutRes int resId) {
            this.layoutId = resId;
            return this;
        }

        public Builder setContainer(FrameLayout container) {
            this.container = container;
            return this;
        }
    }
}
