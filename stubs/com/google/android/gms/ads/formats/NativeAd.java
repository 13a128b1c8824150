// Stand-in for Google Mobile Ads' formats.NativeAd (the ads SDK is not available here): only the
// nested Image type the app reads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Base of native ads; holds the Image asset type.
 */
public abstract class NativeAd {

    /** An image asset of a native ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
