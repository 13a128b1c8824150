// Stand-in for Google Mobile Ads' AdRequest (the ads SDK is not available here): an empty request
// object and the no-fill error code.
package com.google.android.gms.ads;

/**
 * An ad request. Carries nothing in this stand-in.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds an AdRequest. */
    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
