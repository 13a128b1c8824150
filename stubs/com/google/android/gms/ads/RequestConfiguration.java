// Stand-in for Google Mobile Ads' RequestConfiguration (the ads SDK is not available here): holds
// the maximum ad content rating.
package com.google.android.gms.ads;

/**
 * Global settings applied to every ad request.
 */
public class RequestConfiguration {
    private final String maxAdContentRating;

    private RequestConfiguration(String maxAdContentRating) {
        this.maxAdContentRating = maxAdContentRating;
    }

    /** A builder that starts from these settings. */
    public Builder toBuilder() {
        return new Builder().setMaxAdContentRating(maxAdContentRating);
    }

    /** Builds a RequestConfiguration. */
    public static class Builder {
        private String maxAdContentRating;

        public Builder setMaxAdContentRating(String rating) {
            this.maxAdContentRating = rating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(maxAdContentRating);
        }
    }
}
