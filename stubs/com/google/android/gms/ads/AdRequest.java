/*
 * Stand-in for Google Mobile Ads: AdRequest. A request carries nothing; the stand-in loads answer
 * from the ad unit id alone.
 */
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
