/*
 * Decides at splash time whether to show an ad and which kind, then hands off to the matching
 * helper with the caller's MySplashAdsListner. checkNShowInterstitialAd first checks the network,
 * then isShowAds, then a splash counter compared with the app visit count, and only then reads the
 * ad type. The interstitial type goes to SplashFullAdUtils, the open-ad type to
 * MyApplication.appOpenManager, and the native type to SplashFullAdxUtils.showNativeOnFail. An
 * open-ad failure also ends in that native chain.
 */
package com.torteno.adshelper.utils.splash;

import static com.torteno.adshelper.AdsHelper.isEmptyStr;
import static com.torteno.adshelper.AdsHelper.isNetworkAvailable;
import static com.torteno.adshelper.AdsHelper.isShowAds;
import static com.torteno.adshelper.AdsHelper.printAdsLog;
import static com.torteno.adshelper.AdsIDPrefManager.getOpenAdmobId;

import android.content.Context;

import com.torteno.adshelper.AdsIDPrefManager;
import com.torteno.adshelper.utils.AppOpenManager;
import com.torteno.adshelper.utils.fullnative.NativeAdListener;
import com.torteno.app.MyApplication;

//opens-app-intrestitial-native
public class SplashHelper {

    public static SplashHelper sharedInstance = null;

    /**
     * Lazily creates one shared instance with no locking.
     */
    public static SplashHelper getSharedInstance() {
        if (sharedInstance == null)
            sharedInstance = new SplashHelper();
        return sharedInstance;
    }


    public Context mContext;
    public MySplashAdsListner mSplashAdsListner;
    public AdsIDPrefManager prefManager;

    /**
     * The context, the listener and a fresh AdsIDPrefManager are stored first, because
     * checkSplashAdType and the open-ad callbacks read them after this method has returned.
     */
    public void checkNShowInterstitialAd(Context mContext, MySplashAdsListner mSplashAdsListner) {
        this.mContext = mContext;
        this.mSplashAdsListner = mSplashAdsListner;
        prefManager = new AdsIDPrefManager(mContext);
        if (!isNetworkAvailable(mContext)) {
            mSplashAdsListner.onAdFailedToLoad();
        } else {

            // When isShowAds returns false, the listener gets onNoNeedToShow rather than
            // onAdFailedToLoad.
            if (!isShowAds())
                mSplashAdsListner.onNoNeedToShow();
            else {
                String mSplashCounter = AdsIDPrefManager.getAdId(mContext, AdsIDPrefManager.SPLASH_COUNTER);
                // An unset counter defaults to "1", which passes the check below on every visit.
                if (isEmptyStr(mSplashCounter))
                    mSplashCounter = "1";
                int visitCnt = prefManager.getIntOne(AdsIDPrefManager.KEY_APP_VISIT_COUNT);

                printAdsLog("SH mSplashCounter ", " " + mSplashCounter);
                printAdsLog("SH visitCnt ", " " + visitCnt);

                if (!isEmptyStr(mSplashCounter)) {

                    // A non-numeric counter makes parseInt throw NumberFormatException, which is
                    // not caught in this method.
                    int mAdCnter = Integer.parseInt(mSplashCounter);
                    printAdsLog("SH mAdCnter ", " " + mAdCnter);
                    // Examples: counter 0 never shows; counter 1 shows whatever visitCnt is;
                    // counter 3 shows only when visitCnt equals 3, so a visitCnt of 2 or 4 gives
                    // onNoNeedToShow.
                    if (mAdCnter == 0)
                        mSplashAdsListner.onNoNeedToShow();
                    else if (mAdCnter == 1 || (visitCnt == mAdCnter))
                        checkSplashAdType();
                    else
                        mSplashAdsListner.onNoNeedToShow();
                } else
                    mSplashAdsListner.onAdFailedToLoad();


            }
        }

    }

    private void checkSplashAdType() {
        String mSplashAdType = prefManager.getString(AdsIDPrefManager.AD_SPLASH);
        // An unset type defaults to the interstitial. Letters match in either case, and any other
        // value is reported as onAdFailedToLoad.
        if (isEmptyStr(mSplashAdType))
            mSplashAdType = "I";
        switch (mSplashAdType) {
            case "I":
            case "i":
                loadShowIntrestitialAd();
                break;
            case "O":
            case "o":
                loadShowOpenAd();

                break;
            case "N":
            case "n":
                loadShowFullNativeAd();
                break;
            default:
                mSplashAdsListner.onAdFailedToLoad();
                break;
        }
    }

    private void loadShowFullNativeAd() {
        // The native type goes straight into the AdX-then-AdMob native chain, skipping both
        // interstitials.
        SplashFullAdxUtils.getSharedInstance().showNativeOnFail(mContext, mSplashAdsListner);

    }

    private void loadShowOpenAd() {
        //go to open ad.
        String mID = getOpenAdmobId(mContext);
        if (isEmptyStr(mID)) {
            // no AdMob open ad id: use the AdX open ad
            if (MyApplication.appOpenManager != null) {
                // Both branches set the same AppOpenManager flags before asking for the splash
                // open ad; they differ only in which show method runs, chosen by whether an AdMob
                // open id exists.
                AppOpenManager.isFromApp = false;
                AppOpenManager.isFromSplashCall = true;
                MyApplication.appOpenManager.showAdIfAvailableADXForSplash(new NativeAdListener() {
                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdClosed() {
                        if (mSplashAdsListner != null)
                            mSplashAdsListner.onAdclosed();
                    }

                    @Override
                    public void onAdFailedToLoad() {
                        // An open-ad failure does not try the interstitials; it moves to the
                        // native chain.
                        onSplashAdFailedToLoad();
                    }
                });
                //load and show
            } else
                onSplashAdFailedToLoad();
        } else {
            if (MyApplication.appOpenManager != null) {
                AppOpenManager.isFromApp = false;
                AppOpenManager.isFromSplashCall = true;
                MyApplication.appOpenManager.showAdIfAvailableForSplash(new NativeAdListener() {
                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdClosed() {
                        if (mSplashAdsListner != null)
                            mSplashAdsListner.onAdclosed();
                    }

                    @Override
                    public void onAdFailedToLoad() {
                        onSplashAdFailedToLoad();
                    }
                });
                //load and show
            } else
                onSplashAdFailedToLoad();
        }
    }

    /**
     * The shared fallback for every open-ad failure, including a null appOpenManager.
     */
    private void onSplashAdFailedToLoad() {
        SplashFullAdxUtils.getSharedInstance().showNativeOnFail(mContext, mSplashAdsListner);
    }

    private void loadShowIntrestitialAd() {
        SplashFullAdUtils.getSharedInstance().checkNShowInterstitialAd(mContext, mSplashAdsListner);
    }


    /**
     * Callback contract for the splash screen: onAdclosed after a shown ad closes,
     * onAdFailedToLoad when there is no network or no ad could be shown, and onNoNeedToShow when
     * the settings or the counter skip the ad.
     */
    public interface MySplashAdsListner {

        void onAdclosed();

        void onAdFailedToLoad();

        void onNoNeedToShow();
    }
}
