/*
 * Stand-in for Google Mobile Ads: the part that its full-screen ads (InterstitialAd, AppOpenAd) share.
 * Nothing is fetched: a load with a non-empty ad unit id hands the callback an ad, an empty id a
 * LoadAdError; show() reports the ad shown, then dismissed. Every answer comes on the main looper, as
 * the real SDK answers asynchronously.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    protected static <T> void answerLoad(String adUnitId, AdLoadCallback<? super T> callback, Supplier<T> ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty())
                callback.onAdFailedToLoad(new LoadAdError("Ad unit id is empty"));
            else
                callback.onAdLoaded(ad.get());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (fullScreenContentCallback != null)
                fullScreenContentCallback.onAdShowedFullScreenContent();
        });
        handler.post(() -> {
            if (fullScreenContentCallback != null)
                fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
    }
}
