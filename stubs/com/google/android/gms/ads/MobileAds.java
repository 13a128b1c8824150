// Stand-in for Google Mobile Ads' MobileAds (the ads SDK is not available here): keeps the global
// request configuration.
package com.google.android.gms.ads;

/**
 * Global ads settings.
 */
public class MobileAds {
    private static RequestConfiguration configuration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static RequestConfiguration getRequestConfiguration() {
        return configuration;
    }

    public static void setRequestConfiguration(RequestConfiguration config) {
        configuration = config;
    }
}
