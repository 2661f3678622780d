/*
 * Stand-in for Google Mobile Ads: AdView, a banner. Nothing is fetched: loadAd with a non-empty ad
 * unit id shows a plain grey strip of the ad size and tells onAdLoaded; an empty id tells
 * onAdFailedToLoad. The listener is told on the main looper, as the real SDK answers
 * asynchronously.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (adListener != null)
                    adListener.onAdFailedToLoad(new LoadAdError("Ad unit id is empty"));
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            setMinimumHeight(Math.round((adSize != null ? adSize.getHeight() : 50) * density));
            setBackgroundColor(0xFFB0BEC5);
            if (adListener != null)
                adListener.onAdLoaded();
        });
    }
}
