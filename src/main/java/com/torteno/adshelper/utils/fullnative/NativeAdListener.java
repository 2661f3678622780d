package com.torteno.adshelper.utils.fullnative;

/**
 * NativeFullAdUtils reports most load failures through onAdClosed.
 */
public interface NativeAdListener {

    /**
     * When Ad failed to load
     */
    void onAdFailedToLoad();

    /**
     * When Ad Closed
     */
    void onAdClosed();

    /**
     * When Ad Clicked
     */
    void onAdClicked();
}
