/*
 * Runs the later steps of the splash fallback chain: an Ad Manager (AdX) interstitial, then a
 * full-screen AdX native ad, then a full-screen AdMob native ad. Like SplashFullAdUtils, it stores
 * the context and listener on a shared instance before loading, and every later step reads those
 * fields. An empty id, a failed load, a null ad or a show failure moves on through
 * onSplashAdxFailedToLoad to the native ads. The chain ends with the listener's onAdclosed when an
 * ad closes, or with onAdFailedToLoad when the AdMob native step cannot run or fails.
 * showNativeOnFail enters the chain at the native step, skipping the interstitial.
 */
package com.torteno.adshelper.utils.splash;

import static com.torteno.adshelper.AdsHelper.dismissLoading;
import static com.torteno.adshelper.AdsHelper.getAdxAdsRequest;
import static com.torteno.adshelper.AdsHelper.isEmptyStr;
import static com.torteno.adshelper.AdsHelper.isFromNativeAdClick;
import static com.torteno.adshelper.AdsHelper.isFromSplash;
import static com.torteno.adshelper.AdsHelper.isNetworkAvailable;
import static com.torteno.adshelper.AdsHelper.loadingDialog;
import static com.torteno.adshelper.AdsHelper.printAdsLog;

import android.app.Activity;
import android.content.Context;

import com.torteno.adshelper.AdsIDPrefManager;
import com.torteno.adshelper.utils.AppOpenManager;
import com.torteno.adshelper.utils.fullnative.NativeAdListener;
import com.torteno.adshelper.utils.fullnative.NativeFullAdUtils;
import com.torteno.adshelper.utils.fullnative.NativeFullAdxUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

public class SplashFullAdxUtils {
    public static String TAG = "SplashFullAdX_Utils";

    public static SplashFullAdxUtils sharedInstance = null;

    /**
     * Lazily creates one shared instance with no locking; each call to an entry point overwrites
     * the context and listener it holds.
     */
    public static SplashFullAdxUtils getSharedInstance() {
        if (sharedInstance == null)
            sharedInstance = new SplashFullAdxUtils();
        return sharedInstance;
    }


    public Context mContext;
    public SplashHelper.MySplashAdsListner mSplashAdsListner;

    /**
     * SplashFullAdUtils calls this with its own context and listener, so the original splash
     * listener carries through. Without a network it reports onAdFailedToLoad at once instead of
     * trying the native steps.
     */
    public void checkNShowInterstitialAd(Context mContext, SplashHelper.MySplashAdsListner mSplashAdsListner) {
        this.mContext = mContext;
        this.mSplashAdsListner = mSplashAdsListner;
        if (!isNetworkAvailable(mContext)) {
            mSplashAdsListner.onAdFailedToLoad();
        } else {
            String mID = AdsIDPrefManager.getSplashAdxId(mContext);
            printAdsLog("SplashXX>> ADX ", " mID " + mID);
            if (isEmptyStr(mID)) {
                onSplashAdxFailedToLoad();
            } else
                AdManagerInterstitialAd.load(mContext, mID, getAdxAdsRequest(), interstitialAdLoadCallback);
        }
    }

    /**
     * Mirrors the AdMob callback in SplashFullAdUtils, but its failures fall back to the native
     * steps rather than to another interstitial.
     */
    public AdManagerInterstitialAdLoadCallback interstitialAdLoadCallback = new AdManagerInterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            printAdsLog("SplashXX>> callback_", "onAdFailedToLoad");
            onSplashAdxFailedToLoad();
        }

        @Override
        public void onAdLoaded(AdManagerInterstitialAd interstitialAdXForSplash) {
            super.onAdLoaded(interstitialAdXForSplash);
            try {
                printAdsLog("SplashXX>> callback_", "onAdLoaded interstitialAdXForSplash>> " + interstitialAdXForSplash);

                if (interstitialAdXForSplash != null) {
                    // The flag is raised before show and lowered on dismissal.
                    AppOpenManager.isAnyOtherFullAdShowing = true;
                    interstitialAdXForSplash.show((Activity) mContext);
                    interstitialAdXForSplash.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            printAdsLog("SplashXX>> callback_", "The ad was dismissed.");
                            AppOpenManager.isAnyOtherFullAdShowing = false;
                            if (mSplashAdsListner != null)
                                mSplashAdsListner.onAdclosed();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The flag raised before show is cleared by the fallback, which sets
                            // isAnyOtherFullAdShowing to false on both of its branches.
                            onSplashAdxFailedToLoad();
                            printAdsLog("SplashXX>> callback_", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            printAdsLog("SplashXX>> callback_", "The ad was shown.");
                        }
                    });
                } else {
                    onSplashAdxFailedToLoad();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    };

    // Falls back to the full-screen native ad: AdX first, then AdMob.
    public void onSplashAdxFailedToLoad() {
        printAdsLog("SplashXX>> callback_", "onSplashAdXFailedToLoad");
        String adxNativeId = AdsIDPrefManager.getNativeAdxId(mContext);
        printAdsLog("SplashXX>> ADX_NATIVE mID ", " " + adxNativeId);
        // loadingDialog is called once here for both native branches, and the click handlers below
        // call dismissLoading.
        loadingDialog(mContext);
        // An empty AdX native id skips to showAdmobNative without setting isFromSplash here.
        if (!isEmptyStr(adxNativeId)) {
            AppOpenManager.isAnyOtherFullAdShowing = false;
            // Marks the native show as started from the splash. It is reset when the ad closes.
            isFromSplash = true;
            // Example: the AdX native id is set but that ad fails to load, so onAdFailedToLoad
            // below calls showAdmobNative, which sets isFromSplash again from the AdMob id.
            NativeFullAdxUtils.getSharedInstance().checkNShowFullNativeAd(mContext, new NativeAdListener() {
                @Override
                public void onAdClicked() {
                    dismissLoading();
                    // A click only records itself and dismisses loading; the splash listener hears
                    // nothing until onAdClosed.
                    isFromNativeAdClick = true;
                }

                @Override
                public void onAdClosed() {
                    isFromSplash = false;
                    AppOpenManager.isAnyOtherFullAdShowing = false;
                    if (mSplashAdsListner != null)
                        mSplashAdsListner.onAdclosed();
                }

                @Override
                public void onAdFailedToLoad() {
                    // isFromSplash is not cleared here because showAdmobNative recomputes it at
                    // once.
                    showAdmobNative();
                }
            });
        } else
            showAdmobNative();
    }

    /**
     * Last step of the chain. isFromSplash stays set only while an AdMob native ad is on its way,
     * so that ad opens its dialog as soon as it loads. An empty AdMob native id ends the chain
     * with onAdFailedToLoad.
     */
    private void showAdmobNative() {
        String admobNativeId = AdsIDPrefManager.getNativeAdmobId(mContext);
        isFromSplash = !isEmptyStr(admobNativeId);
        AppOpenManager.isAnyOtherFullAdShowing = false;
        // Example: with an empty AdMob id, isFromSplash ends false, the shared flag is cleared and
        // no native load is started; a null listener means nobody is told.
        if (isEmptyStr(admobNativeId)) {
            if (mSplashAdsListner != null)
                this.mSplashAdsListner.onAdFailedToLoad();
        } else
            NativeFullAdUtils.getSharedInstance().checkNShowFullNativeAd(mContext, new NativeAdListener() {
                @Override
                public void onAdClicked() {
                    dismissLoading();
                    isFromNativeAdClick = true;
                }

                @Override
                public void onAdClosed() {
                    isFromSplash = false;
                    AppOpenManager.isAnyOtherFullAdShowing = false;
                    if (mSplashAdsListner != null)
                        mSplashAdsListner.onAdclosed();
                }

                @Override
                public void onAdFailedToLoad() {
                    // A failure at this last step resets both flags before reporting, so nothing
                    // is left marked as started from the splash.
                    isFromSplash = false;
                    AppOpenManager.isAnyOtherFullAdShowing = false;
                    if (mSplashAdsListner != null)
                        mSplashAdsListner.onAdFailedToLoad();
                }
            });
    }

    /**
     * SplashHelper uses this for the native type and for open-ad failures. It stores the context
     * and listener itself because the native steps read the fields, not parameters.
     */
    public void showNativeOnFail(Context mContext, SplashHelper.MySplashAdsListner mSplashAdsListner) {
        this.mContext = mContext;
        this.mSplashAdsListner = mSplashAdsListner;
        onSplashAdxFailedToLoad();
    }

}
