// A stand-in for the ad service's request (Google Mobile Ads SDK), which is not served here: a plain local stand-in that carries nothing.
package com.google.android.gms.ads;

/**
 * A request for an ad.
 */
public class AdRequest {

    /**
     * Builds a request.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
