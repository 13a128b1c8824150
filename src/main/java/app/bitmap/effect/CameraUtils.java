package app.bitmap.effect;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.ads.AppIntents;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photo.maker.photoeditor.photocollage.R;

/**
 * Device and app-shell helpers: camera presence, binding a native ad into its view, banner ads,
 * and the feedback / share intents.
 */
public final class CameraUtils {
    private CameraUtils() {
    }

    /** True when the device has any camera. */
    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Fills adView with the assets of nativeAd and binds it. The asset views are
     * looked up by the native_unified ids (media_item, tv_ad_title, tv_ad_desc, tv_ad_cta,
     * iv_ad_icon, rb_ad_star, tv_ad_publisher), or by the exit dialog's ids (ad_media,
     * ad_headline, ad_call_to_action, ad_icon, ad_stars, ad_advertiser; it has no body). With
     * showMedia false the media view is hidden, for small ad slots.
     */
    public static void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, boolean showMedia) {
        MediaView mediaView = (MediaView) find(adView, R.id.media_item, R.id.ad_media);
        if (showMedia) {
            adView.setMediaView(mediaView);
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            mediaView.setVisibility(View.VISIBLE);
        } else if (mediaView != null) {
            mediaView.setVisibility(View.GONE);
        }
        adView.setHeadlineView(find(adView, R.id.tv_ad_title, R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.tv_ad_desc));
        adView.setCallToActionView(find(adView, R.id.tv_ad_cta, R.id.ad_call_to_action));
        adView.setIconView(find(adView, R.id.iv_ad_icon, R.id.ad_icon));
        adView.setStarRatingView(find(adView, R.id.rb_ad_star, R.id.ad_stars));
        adView.setAdvertiserView(find(adView, R.id.tv_ad_publisher, R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (adView.getBodyView() != null) {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
        adView.setVisibility(View.VISIBLE);
    }

    private static View find(View root, int id, int altId) {
        View view = root.findViewById(id);
        return view != null ? view : root.findViewById(altId);
    }

    /**
     * Loads a banner into container; it is added to the container only once an ad has
     * loaded. listener hears the result.
     */
    public static void loadBanner(Context context, FrameLayout container, AdListener listener) {
        if (container == null) return;
        final AdView adView = new AdView(context);
        adView.setAdUnitId(context.getString(R.string.banner_admob_id));
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.removeAllViews();
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
                container.setVisibility(View.GONE);
                if (listener != null) listener.onAdFailedToLoad(error);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Loads a banner into container (a FrameLayout), without a listener. */
    public static void loadBanner(Activity activity, View container) {
        if (container instanceof FrameLayout) {
            loadBanner(activity, (FrameLayout) container, null);
        }
    }

    /** Opens an e-mail to email with the app's name in the subject. */
    public static void sendFeedbackEmail(Activity activity, String packageName, String email) {
        String appName = packageName;
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            appName = String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppIntents.sendEmail(activity, appName, email);
    }

    /** Shares the app's store link through the chooser. */
    public static void shareApplication(Activity activity) {
        AppIntents.shareApp(activity, activity.getString(R.string.app_name));
    }
}
