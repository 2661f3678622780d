/*
 * Stand-in for Google Mobile Ads: NativeAd. The getters return plain fixed values; the icon is a
 * solid colour and the media content has no video. A tap on an asset view registered in its
 * NativeAdView is reported to the loader's AdListener as a click.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

public class NativeAd {
    private final VideoController videoController = new VideoController();

    public String getHeadline() {
        return "Sample ad";
    }

    public String getBody() {
        return "A stand-in native ad: nothing was fetched.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "Advertiser";
    }

    public String getPrice() {
        return "Free";
    }

    public String getStore() {
        return "Store";
    }

    public Double getStarRating() {
        return 4.0;
    }

    public Image getIcon() {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(0xFF64B5F6);
            }
        };
    }

    public MediaContent getMediaContent() {
        return () -> videoController;
    }

    /** A registered asset view was tapped; the AdLoader that made this ad reports the click. */
    protected void onClicked() {
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
