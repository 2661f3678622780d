/*
 * Loads an AdMob interstitial for the splash screen and shows it as soon as it loads, reporting
 * the outcome to a SplashHelper.MySplashAdsListner. checkNShowInterstitialAd stores the context
 * and listener on the shared instance, because the load callback and the show callbacks read those
 * fields later instead of receiving them as arguments. An empty splash id, a load failure, a null
 * loaded ad or a show failure passes the same context and listener on to SplashFullAdxUtils. A
 * missing network reports onAdFailedToLoad straight away. AppOpenManager.isAnyOtherFullAdShowing
 * is raised while the interstitial is on screen.
 */
package com.torteno.adshelper.utils.splash;

import static com.torteno.adshelper.AdsHelper.getAdsRequest;
import static com.torteno.adshelper.AdsHelper.isEmptyStr;
import static com.torteno.adshelper.AdsHelper.isNetworkAvailable;
import static com.torteno.adshelper.AdsHelper.printAdsLog;

import android.app.Activity;
import android.content.Context;

import com.torteno.adshelper.AdsIDPrefManager;
import com.torteno.adshelper.utils.AppOpenManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SplashFullAdUtils {
    public static String TAG = "SplashFullAdUtils";

    public static SplashFullAdUtils sharedInstance = null;

    /**
     * Lazily creates a single instance with no locking, so every caller shares the stored context
     * and listener, and a new call replaces those of an earlier one.
     */
    public static SplashFullAdUtils getSharedInstance() {
        if (sharedInstance == null)
            sharedInstance = new SplashFullAdUtils();
        return sharedInstance;
    }


    public Context mContext;
    public SplashHelper.MySplashAdsListner mSplashAdsListner;

    /**
     * The fields are set first because the callbacks below and the AdX fallback read them after
     * this method has returned.
     */
    public void checkNShowInterstitialAd(Context mContext, SplashHelper.MySplashAdsListner mSplashAdsListner) {
        this.mContext = mContext;
        this.mSplashAdsListner = mSplashAdsListner;
        // With no network the listener is told directly and no fallback is tried.
        if (!isNetworkAvailable(mContext)) {
            mSplashAdsListner.onAdFailedToLoad();
        } else {
            String mID = AdsIDPrefManager.getSplashAdmobId(mContext);
            if (isEmptyStr(mID)) {
                onSplashAdFailedToLoad();
            } else
                InterstitialAd.load(mContext, mID, getAdsRequest(), interstitialAdLoadCallback);
        }
    }


    // Falls back to the AdX interstitial for the splash screen.
    private void onSplashAdFailedToLoad(){
        printAdsLog("Splash>> callback_", "onSplashAdFailedToLoad");
        SplashFullAdxUtils.getSharedInstance().checkNShowInterstitialAd(mContext, mSplashAdsListner);
    }

    /**
     * One callback object serves every load, so it always acts on whichever context and listener
     * were stored last.
     */
    public InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            printAdsLog("Splash>> callback_", "onAdFailedToLoad");
            onSplashAdFailedToLoad();
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAdForSplash) {
            super.onAdLoaded(interstitialAdForSplash);
            try {
                printAdsLog("Splash>> callback_", "onAdLoaded interstitialAdForSplash>> " + interstitialAdForSplash);

                if (interstitialAdForSplash != null) {
                    // Set before show and cleared on dismissal or a show failure.
                    AppOpenManager.isAnyOtherFullAdShowing=true;
                    // The stored context must be an Activity for show to be called.
                    interstitialAdForSplash.show((Activity) mContext);
                    interstitialAdForSplash.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            printAdsLog("Splash>> callback_", "The ad was dismissed.");
                            AppOpenManager.isAnyOtherFullAdShowing=false;
                            // Dismissal is the only path here that reports onAdclosed; the null
                            // check covers a listener that was never stored.
                            if (mSplashAdsListner != null)
                                mSplashAdsListner.onAdclosed();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A show failure clears the flag set before show and takes the same
                            // fallback as a load failure.
                            AppOpenManager.isAnyOtherFullAdShowing=false;
                            onSplashAdFailedToLoad();
                            printAdsLog("Splash>> callback_", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            printAdsLog("Splash>> callback_", "The ad was shown.");
                        }
                    });
                } else {
                    onSplashAdFailedToLoad();
                }

            } catch (Exception e) {
                // An exception thrown while logging, casting or showing is printed here and ends
                // this callback.
                e.printStackTrace();

            }

        }
    };


}
