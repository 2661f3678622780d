/*
 * Shows an Ad Manager interstitial for the middle slot, and falls back to full-screen native ads
 * when it can't. checkNShowMiddleInterstitialAd either shows the ad cached in static
 * m_InterstitialAd or starts a load behind a loading dialog. The load callback shows the new ad
 * only when directShow, isFirstLoad or isFromDialogLoad marks a show as pending; otherwise it only
 * caches the ad. After the ad is dismissed it reloads unless isExitAd is set. Failures go through
 * onMiddleAdFailedToLoad, which tries the ADX native helper, then the AdMob native helper, then
 * reports failure. Each entry call overwrites the shared context and listener, so later callbacks
 * report to the latest caller.
 */
package com.torteno.adshelper.utils.middle;

import android.app.Activity;
import android.content.Context;

import com.torteno.adshelper.AdsHelper;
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

public class MiddleFullAdxUtils {

    /**
     * Static, so the cached ad is shared by every instance; null means nothing is ready. It is
     * cleared when the ad is shown, fails to show or is dismissed.
     */
    public static AdManagerInterstitialAd m_InterstitialAd;
    public MiddleHelper.MyMiddleAdsListner mAdsListner;
    public Context mContext;
    /**
     * Starts true so that the first load to finish is shown even without the dialog path; it is
     * cleared on the first show.
     */
    public static boolean isFirstLoad = true;
    public static boolean directShow;
    public static boolean isFromDialogLoad;
    public static boolean isExitAd;

    public static MiddleFullAdxUtils sharedInstance;

    public static MiddleFullAdxUtils getSharedInstance() {

        if (sharedInstance == null) {
            sharedInstance = new MiddleFullAdxUtils();
        }
        return sharedInstance;
    }


    /**
     * Needs an Activity as mContext whenever an ad is shown, because show casts it.
     */
    public void checkNShowMiddleInterstitialAd(Context mContext, MiddleHelper.MyMiddleAdsListner adsListner) {
        this.mContext = mContext;
        this.mAdsListner = adsListner;

        if (AdsHelper.isNetworkAvailable(mContext)) {

            String mAdxAdsID = AdsIDPrefManager.getMiddleFullAdxId(mContext);

            // With no ADX interstitial id configured, the call goes straight to the native
            // fallback chain instead of loading.
            if (AdsHelper.isEmptyStr(mAdxAdsID)) {
                onMiddleAdFailedToLoad();
            } else {

                if (m_InterstitialAd == null) {

                    // The dialog and isFromDialogLoad tell onAdLoaded to dismiss the dialog and
                    // show the ad as soon as it arrives.
                    AdsHelper.loadingDialog(mContext);
                    isFromDialogLoad = true;
                    loadAdsAgain(mContext, mAdsListner);

                } else {
                    // A cached ad exists, so it is shown at once with no load or dialog; any
                    // dialog left open is closed first.
                    isFirstLoad = false;
                    AdsHelper.dismissLoading();
                    AppOpenManager.isAnyOtherFullAdShowing = true;
                    m_InterstitialAd.show((Activity) mContext);
                }
            }
        } else {
            // When offline the listener is told of failure directly, without trying the native
            // fallback.
            AdsHelper.dismissLoading();
            adsListner.onAdFailedToLoad();
        }
    }

    private void loadAdsAgain(Context mContext, MiddleHelper.MyMiddleAdsListner mAdsListner) {

        this.mContext = mContext;
        this.mAdsListner = mAdsListner;

        String mAdxAdsID = AdsIDPrefManager.getMiddleFullAdxId(mContext);

        // If the id is empty, no load starts and no callback fires, so a reload after dismissal
        // quietly does nothing.
        if (!AdsHelper.isEmptyStr(mAdxAdsID)) {
            AdManagerInterstitialAd.load(mContext, mAdxAdsID, AdsHelper.getAdxAdsRequest(), interstitialAdLoadCallback);
        }
    }

    public AdManagerInterstitialAdLoadCallback interstitialAdLoadCallback = new AdManagerInterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            AdsHelper.printAdsLog("Middle>> callback_ ADX", "onAdFailedToLoad");
            // Only a load that would have been shown falls back; a failed cache-only preload does
            // nothing.
            if (directShow || isFirstLoad || isFromDialogLoad)
                onMiddleAdFailedToLoad();
        }

        @Override
        public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            try {
                m_InterstitialAd = interstitialAd;
                AdsHelper.printAdsLog("Middle>> callback_ ADX", "onAdLoaded interstitialAdForMiddle>> " + interstitialAd);

                if (interstitialAd != null) {

                    // Any pending-show flag triggers the show. directShow and isFirstLoad are
                    // cleared, but only the dialog path has a dialog to close.
                    if (directShow || isFirstLoad || isFromDialogLoad) {
                        directShow = false;
                        isFirstLoad = false;

                        if (isFromDialogLoad) {
                            isFromDialogLoad = false;
                            AdsHelper.dismissLoading();
                        }
                        AppOpenManager.isAnyOtherFullAdShowing = true;
                        interstitialAd.show((Activity) mContext);
                    }


                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            AdsHelper.printAdsLog("Middle>> callback_ ADX", "The ad was dismissed.");
                            // The ad has been used up, so the cache is cleared and the full-ad
                            // flag is released before the listener hears of the close.
                            m_InterstitialAd = null;
                            AppOpenManager.isAnyOtherFullAdShowing = false;

                            if (mAdsListner != null)
                                mAdsListner.onAdclosed();

                            // Reloading here refills m_InterstitialAd, so the next
                            // checkNShowMiddleInterstitialAd can show without waiting. Exit ads
                            // skip the reload.
                            if (!isExitAd) {
                                loadAdsAgain(mContext, mAdsListner);
                            }

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Clearing the cache first means the fallback chain and later calls
                            // won't retry the broken ad.
                            m_InterstitialAd = null;
                            onMiddleAdFailedToLoad();
                            AdsHelper.printAdsLog("Middle>> callback_ ADX", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clearing on show keeps a second call from showing the same ad object
                            // again; that call loads a fresh one instead.
                            m_InterstitialAd = null;

                            AdsHelper.printAdsLog("Middle>> callback_ ADX", "The ad was shown.");
                        }
                    });


                } else {
                    onMiddleAdFailedToLoad();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clears the splash and full-ad flags, sets isDirectLoad and opens a loading dialog. It then
     * tries the ADX native ad if an id exists, else the AdMob native ad. The dialog stays open
     * until a native callback dismisses it.
     */
    private void onMiddleAdFailedToLoad() {

        AdsHelper.printAdsLog("Middle>> onMiddleAdFailedToLoad", "");
        String nativeID = AdsIDPrefManager.getNativeAdxId(mContext);
        AdsHelper.printAdsLog("SplashXX>> ADX_NATIVE mID ", " " + nativeID);

        AdsHelper.isFromSplash = false;
        AdsHelper.isDirectLoad = true;
        AppOpenManager.isAnyOtherFullAdShowing = false;


        AdsHelper.loadingDialog(mContext);
        if (!AdsHelper.isEmptyStr(nativeID)) {

            NativeFullAdxUtils.getSharedInstance().checkNShowFullNativeAd(mContext, new NativeAdListener() {
                @Override
                public void onAdClosed() {
                    AdsHelper.isFromSplash = false;
                    AppOpenManager.isAnyOtherFullAdShowing = false;

                    AdsHelper.dismissLoading();
                    if (mAdsListner != null)
                        mAdsListner.onAdclosed();
                }

                @Override
                public void onAdFailedToLoad() {
                    // If the ADX native ad fails, the AdMob native ad is tried next rather than
                    // reporting failure right away.
                    showAdmobNative();
                }

                @Override
                public void onAdClicked() {
                    // A click on the native ad closes the loading dialog and records the click in
                    // AdsHelper.isFromNativeAdClick.
                    AdsHelper.dismissLoading();
                    AdsHelper.isFromNativeAdClick = true;
                }
            });

        } else {
            showAdmobNative();
        }
    }

    /**
     * Last step of the fallback chain. With no AdMob native id, or when that ad fails, the
     * listener gets onAdFailedToLoad.
     */
    private void showAdmobNative() {

        String nativeID = AdsIDPrefManager.getNativeAdmobId(mContext);

        AppOpenManager.isAnyOtherFullAdShowing = false;
        AdsHelper.isFromSplash = false;
        if (AdsHelper.isEmptyStr(nativeID)) {
            AdsHelper.dismissLoading();
            if (mAdsListner != null)
                mAdsListner.onAdFailedToLoad();
        } else {
            NativeFullAdUtils.getSharedInstance().checkNShowFullNativeAd(mContext, new NativeAdListener() {
                @Override
                public void onAdClosed() {
                    AdsHelper.isFromSplash = false;
                    AppOpenManager.isAnyOtherFullAdShowing = false;

                    AdsHelper.dismissLoading();
                    if (mAdsListner != null)
                        mAdsListner.onAdclosed();
                }

                @Override
                public void onAdFailedToLoad() {
                    AdsHelper.isFromSplash = false;
                    AppOpenManager.isAnyOtherFullAdShowing = false;

                    AdsHelper.dismissLoading();
                    if (mAdsListner != null)
                        mAdsListner.onAdFailedToLoad();
                }

                @Override
                public void onAdClicked() {
                    AdsHelper.isFromNativeAdClick = true;
                }
            });
        }

    }

    public AdManagerInterstitialAd getM_InterstitialAd() {
        return m_InterstitialAd;
    }

    /**
     * Skips the interstitial and runs only the native fallback chain. MiddleHelper uses it when
     * the configured middle type is "N".
     */
    public void showNativeOnFail(Context context, MiddleHelper.MyMiddleAdsListner myMiddleAdsListner) {
        this.mContext = context;
        this.mAdsListner = myMiddleAdsListner;
        onMiddleAdFailedToLoad();
    }
}
