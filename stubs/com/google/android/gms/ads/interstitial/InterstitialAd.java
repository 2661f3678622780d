/*
 * Stand-in for Google Mobile Ads: InterstitialAd, a full-screen ad (see FullScreenAd for how it
 * answers).
 */
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    protected InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        answerLoad(adUnitId, callback, InterstitialAd::new);
    }
}
