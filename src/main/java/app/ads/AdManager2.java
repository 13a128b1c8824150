package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the native ads preloaded at start (AdLoadTask). Screens show the first
 * one; while the list is empty they show no ad.
 */
public final class AdManager2 {
    private static AdManager2 instance;

    private final List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    private AdManager2() {
    }

    public static synchronized AdManager2 getInstance() {
        if (instance == null) instance = new AdManager2();
        return instance;
    }

    /** The preloaded ads, in load order. */
    public List<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }

    public UnifiedNativeAd getNativeAd(int index) {
        return nativeAds.get(index);
    }

    public void addNativeAd(UnifiedNativeAd ad) {
        if (ad != null) nativeAds.add(ad);
    }

    /** Destroys every held ad and empties the list. */
    public void release() {
        for (UnifiedNativeAd ad : nativeAds) {
            ad.destroy();
        }
        nativeAds.clear();
    }
}
