// Stand-in for the Google Mobile Ads SDK (not served): com.google.android.gms.ads.AdRequest.
// No ad is ever requested from a network here, so the request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code of a request that found no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        /** Test devices only matter to a real ad server; none is asked here. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
