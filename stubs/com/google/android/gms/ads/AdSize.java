// Stand-in for Google Mobile Ads' AdSize (the ads SDK is not available here): a banner size.
package com.google.android.gms.ads;

/**
 * A banner size; the stand-in keeps none.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
