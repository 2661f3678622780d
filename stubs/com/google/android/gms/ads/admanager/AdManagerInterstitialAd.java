/*
 * Stand-in for Google Mobile Ads: AdManagerInterstitialAd (an InterstitialAd, as in the library).
 * A load with a non-empty ad unit id hands the callback an ad, an empty id a LoadAdError, on the
 * main looper; show() is InterstitialAd's.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdManagerInterstitialAd extends InterstitialAd {

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        answerLoad(adUnitId, callback, AdManagerInterstitialAd::new);
    }
}
