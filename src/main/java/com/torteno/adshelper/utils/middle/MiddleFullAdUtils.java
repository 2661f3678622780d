/*
 * Loads and shows the middle full-screen interstitial from the stored ID, keeping at most one
 * loaded ad in a static field. checkNShowMiddleInterstitialAd shows a cached ad at once; otherwise
 * it puts up a loading dialog and starts a load that the load callback then shows. After the user
 * dismisses a shown ad, a replacement loads in the background unless isExitAd is set, and that
 * load only caches because the show flags were cleared. The listener and context are instance
 * fields overwritten by each call, and the callbacks read them when they fire.
 */
package com.torteno.adshelper.utils.middle;

import android.app.Activity;
import android.content.Context;

import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.AdsIDPrefManager;
import com.torteno.adshelper.utils.AppOpenManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Middle interstitial with one static cached ad. Every show failure, and the failure of a load that
 * was to be shown, hands over to MiddleFullAdxUtils, wrapping the caller's listener.
 */
public class MiddleFullAdUtils {
    public static MiddleFullAdUtils sharedInstance;

    /**
     * Null both when nothing is loaded and once an ad has started showing, because
     * onAdShowedFullScreenContent clears it.
     */
    public static InterstitialAd m_InterstitialAd;
    /**
     * When true, dismissing an ad does not start a background reload.
     */
    public static boolean isExitAd = false;
    /**
     * True from a load started behind the loading dialog until that ad arrives, so onAdLoaded
     * knows to close the dialog and show the ad.
     */
    public static boolean isFromDialogLoad = false;
    public Context mContext;
    public MiddleHelper.MyMiddleAdsListner mAdsListner;
    public static MiddleFullAdUtils getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MiddleFullAdUtils();
        }
        return sharedInstance;
    }
    /**
     * Together with directShow and isFromDialogLoad, decides whether a finished load is shown at
     * once or only cached. The first load in the process counts as a show request.
     */
    public static boolean isFirstLoad=true;
    public static boolean directShow;
    public void checkNShowMiddleInterstitialAd(Context context, MiddleHelper.MyMiddleAdsListner listner) {
        this.mContext = context;
        this.mAdsListner = listner;
        if (AdsHelper.isNetworkAvailable(context)) {
            String ADMOB_ID= AdsIDPrefManager.getMiddleFullAdmobId(context);
            if(AdsHelper.isEmptyStr(ADMOB_ID))
                onMiddleAdFailedToLoad();
            else{
                if (m_InterstitialAd == null) {
                    // The loading dialog stays up until onAdLoaded shows the ad or the fallback
                    // wrapper reports an outcome.
                    AdsHelper.loadingDialog(mContext);
                    isFromDialogLoad=true;
                    loadAdsAgain(mContext,mAdsListner);
                } else {
                    isFirstLoad=false;
                    AppOpenManager.isAnyOtherFullAdShowing = true;
                    // The FullScreenContentCallback attached in onAdLoaded handles everything that
                    // follows this show.
                    m_InterstitialAd.show((Activity)context);
                }
            }
        } else {
            AdsHelper.dismissLoading();
            listner.onAdFailedToLoad();
        }
    }

    public InterstitialAd getM_InterstitialAd() {
        return m_InterstitialAd;
    }

    /**
     * Hands the request to MiddleFullAdxUtils with a wrapper that closes the loading dialog before
     * forwarding each outcome. It reads mAdsListner when a callback fires, so a listener replaced
     * in the meantime is the one notified.
     */
    private void onMiddleAdFailedToLoad() {
        AdsHelper.printAdsLog("Middle>> onMiddleAdFailedToLoad","");
        MiddleFullAdxUtils.getSharedInstance().checkNShowMiddleInterstitialAd(mContext, new MiddleHelper.MyMiddleAdsListner() {
            @Override
            public void onAdFailedToLoad() {
                AdsHelper.dismissLoading();
                if (mAdsListner != null)
                    mAdsListner.onAdFailedToLoad();
            }

            @Override
            public void onAdclosed() {
                AdsHelper.dismissLoading();
                if (mAdsListner != null)
                    mAdsListner.onAdclosed();
            }

            @Override
            public void onNoNeedToShow() {
                AdsHelper.dismissLoading();
                if (mAdsListner != null)
                    mAdsListner.onNoNeedToShow();
            }
        });
    }

    public InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            AdsHelper.printAdsLog("Middle>> callback_","onAdFailedToLoad");
            // Only a load that would have been shown falls back; a failed background reload does
            // nothing.
            if (directShow || isFirstLoad || isFromDialogLoad)
                onMiddleAdFailedToLoad();
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAdForMiddle) {
            super.onAdLoaded(interstitialAdForMiddle);
            try {
                m_InterstitialAd = interstitialAdForMiddle;
                AdsHelper.printAdsLog("Middle>> callback_","onAdLoaded interstitialAdForMiddle>> " + interstitialAdForMiddle);
                if (m_InterstitialAd != null) {
                        // Shows right away only if a caller is waiting. Clearing directShow and
                        // isFirstLoad first means later background loads just cache. The show uses
                        // mContext, the context of the latest call, cast to Activity.
                        if(directShow || isFirstLoad || isFromDialogLoad ){
                            directShow=false;
                            isFirstLoad=false;
                            if (isFromDialogLoad){
                                isFromDialogLoad=false;
                                AdsHelper.dismissLoading();
                            }
                            AppOpenManager.isAnyOtherFullAdShowing = true;
                            m_InterstitialAd.show((Activity) MiddleFullAdUtils.this.mContext);
                        }
                    // Attached to every loaded ad, whether shown now or later, so a cached ad
                    // shown by checkNShowMiddleInterstitialAd gets the same dismissal and failure
                    // handling.
                    m_InterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            AdsHelper.printAdsLog("Middle>> callback_", "The ad was dismissed.");

                            // Set the ad reference to null so you don't show the ad a second time.
                            m_InterstitialAd = null;
                            AppOpenManager.isAnyOtherFullAdShowing = false;
                            if (mAdsListner != null)
                                mAdsListner.onAdclosed();

                            // The reload runs with all show flags false unless directShow has been
                            // set since, so it only refills the cache.
                            if(!isExitAd)
                                loadAdsAgain(mContext,mAdsListner);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.

                            m_InterstitialAd = null;
                            // A failed show falls back to MiddleFullAdxUtils, whose wrapper
                            // reports to the same listener.
                            onMiddleAdFailedToLoad();
                            AdsHelper.printAdsLog("Middle>> callback_", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            m_InterstitialAd = null;
                            AdsHelper.printAdsLog("Middle>> callback_", "The ad was shown.");
                        }
                    });
                } else {
                    onMiddleAdFailedToLoad();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Records the context and listener that the callbacks use, then requests an ad. An empty ID
     * returns without any callback; checkNShowMiddleInterstitialAd tests the ID before reaching
     * here.
     */
    private void loadAdsAgain(Context context,MiddleHelper.MyMiddleAdsListner listner) {
        mContext = context;
        mAdsListner = listner;
        String ADMOB_ID= AdsIDPrefManager.getMiddleFullAdmobId(mContext);
        if(!AdsHelper.isEmptyStr(ADMOB_ID)){
            InterstitialAd.load(mContext, ADMOB_ID,
                    AdsHelper.getAdsRequest(), interstitialAdLoadCallback);
        }
    }
}
