/*
 * Decides whether a middle ad is due and which kind to show. checkNShowInterstitialAd counts calls
 * in static mUserClickCounter and shows an ad only when the count reaches the stored ADS_COUNTER
 * frequency. showQuickMiddleAd skips the counter. Both entry points then call checkMiddleAdType,
 * which reads AD_MIDDLE and sends interstitials to MiddleFullAdUtils and full native ads to
 * MiddleFullAdxUtils. Every outcome reaches the caller through MyMiddleAdsListner.
 */
package com.torteno.adshelper.utils.middle;

import android.content.Context;

import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.AdsIDPrefManager;

public class MiddleHelper {

    public static MiddleHelper sharedInstance;

    public Context mContext;
    public MiddleHelper.MyMiddleAdsListner mMiddleAdsListner;
    /**
     * Static, so the count survives across calls and callers. It goes up on every
     * checkNShowInterstitialAd call, even when offline or when ads are off, and is reset only by
     * the frequency branch.
     */
    public static int mUserClickCounter = 0;

    public AdsIDPrefManager prefManager;

    public static MiddleHelper getSharedInstance() {

        if (sharedInstance == null) {
            sharedInstance = new MiddleHelper();
        }
        return sharedInstance;
    }


    /**
     * onNoNeedToShow means the rules skipped the ad, while onAdFailedToLoad means no ad could be
     * shown; a caller may handle the two differently.
     */
    public interface MyMiddleAdsListner {

        void onAdFailedToLoad();

        void onAdclosed();

        void onNoNeedToShow();
    }


    private void checkMiddleAdType() {

        // prefManager must already be set; both public entry points create it before they get
        // here. A missing type defaults to interstitial.
        String mMiddleAdType = prefManager.getString(AdsIDPrefManager.AD_MIDDLE);
        if (AdsHelper.isEmptyStr(mMiddleAdType)) {
            mMiddleAdType = "I";
        }

        switch (mMiddleAdType) {
            case "i":
            case "I":
                loadShowIntrestitialAd();
                break;
            case "n":
            case "N":
                loadShowFullNativeAd();
                break;
            // Any value other than i, I, n or N reports failure rather than picking a default.
            default:
                mMiddleAdsListner.onAdFailedToLoad();
                break;
        }
    }

    private void loadShowFullNativeAd() {
        MiddleFullAdxUtils.getSharedInstance().showNativeOnFail(mContext, mMiddleAdsListner);
    }

    private void loadShowIntrestitialAd() {
        MiddleFullAdUtils.getSharedInstance().checkNShowMiddleInterstitialAd(mContext, mMiddleAdsListner);
    }

    public void checkNShowInterstitialAd(Context context, MiddleHelper.MyMiddleAdsListner adsListener) {
        this.mContext = context;
        this.mMiddleAdsListner = adsListener;
        prefManager = new AdsIDPrefManager(context);
        mUserClickCounter += 1;

        if (AdsHelper.isNetworkAvailable(context)) {
            if (AdsHelper.isShowAds()) {
                String mMiddleCounter = AdsIDPrefManager.getAdId(context, AdsIDPrefManager.ADS_COUNTER);
                if (AdsHelper.isEmptyStr(mMiddleCounter)) {
                    // A missing frequency defaults to 1, so an ad is tried on every call.
                    mMiddleCounter = "1";
                }
                AdsHelper.printAdsLog("MDL mMiddleCounter ", " " + mMiddleCounter);
                AdsHelper.printAdsLog("MDL mUserClickCounter ", " " + mUserClickCounter);

                if (!AdsHelper.isEmptyStr(mMiddleCounter)) {
                    // A stored value that isn't numeric makes parseInt throw a
                    // NumberFormatException.
                    int mAdCnter = Integer.parseInt(mMiddleCounter);
                    AdsHelper.printAdsLog("MDL mAdCnter ", " " + mAdCnter);
                    // Example with counter 3: calls 1 and 2 get onNoNeedToShow; call 3 resets the
                    // count to 0 and shows, so every third call shows. 0 disables the ad, and 1
                    // shows on every call without touching the count.
                    switch (mAdCnter) {
                        case 0:
                            adsListener.onNoNeedToShow();
                            break;
                        case 1:
                            checkMiddleAdType();
                            break;
                        default:
                            if (mUserClickCounter >= mAdCnter) {
                                mUserClickCounter = 0;
                                checkMiddleAdType();
                            } else {
                                adsListener.onNoNeedToShow();
                            }
                            break;
                    }
                } else {
                    adsListener.onAdFailedToLoad();
                }

            } else {
                adsListener.onNoNeedToShow();
            }
        } else {
            adsListener.onAdFailedToLoad();
        }
    }

    /**
     * Same network and ads-enabled checks as checkNShowInterstitialAd, but with no click counting,
     * so an ad is attempted on every call.
     */
    public void showQuickMiddleAd(Context context, MiddleHelper.MyMiddleAdsListner adsListener) {
        this.mContext = context;
        this.mMiddleAdsListner = adsListener;
        prefManager = new AdsIDPrefManager(context);

        if (AdsHelper.isNetworkAvailable(context)) {
            if (AdsHelper.isShowAds()) {
                checkMiddleAdType();
            } else {
                adsListener.onNoNeedToShow();
            }
        } else {
            adsListener.onAdFailedToLoad();
        }
    }
}
