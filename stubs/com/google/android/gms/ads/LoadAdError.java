/*
 * Stand-in for Google Mobile Ads: LoadAdError, what a failed stand-in load reports (an empty ad
 * unit id).
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
