/*
 * Decides whether and how to show an exit ad, then hands the request to the middle-ad singletons
 * along with the caller's listener. checkNShowExitAd is the entry point. It stores the context,
 * the listener and a new AdsIDPrefManager on the shared instance, and the private helpers read
 * those fields, so they only work after it has run. With ads turned off the listener gets
 * onNoNeedToShow; offline or with an unknown stored type it gets onAdFailedToLoad; otherwise the
 * delegated utility reports the result.
 */
package com.torteno.adshelper.utils.exit;

import android.content.Context;

import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.AdsIDPrefManager;
import com.torteno.adshelper.utils.middle.MiddleFullAdUtils;
import com.torteno.adshelper.utils.middle.MiddleFullAdxUtils;
import com.torteno.adshelper.utils.middle.MiddleHelper;

public class ExitHelper {

    /**
     * Created on the first getSharedInstance call and then reused, so the fields below carry over
     * from one exit request to the next.
     */
    public static ExitHelper sharedInstance;
    public Context mContext;
    public MiddleHelper.MyMiddleAdsListner mMiddleAdsListner;

    public AdsIDPrefManager prefManager;

    public static ExitHelper getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ExitHelper();
        }
        return sharedInstance;
    }

    /**
     * Shows the exit ad when the network is available and ads are enabled
     */
    public void checkNShowExitAd(Context context, MiddleHelper.MyMiddleAdsListner middleAdsListner) {
        mContext = context;
        mMiddleAdsListner = middleAdsListner;
        prefManager = new AdsIDPrefManager(context);
        if (AdsHelper.isNetworkAvailable(mContext)) {
            if (AdsHelper.isShowAds()) {
                checkExitAdType();
            } else {
                middleAdsListner.onNoNeedToShow();
            }
        } else {
            middleAdsListner.onAdFailedToLoad();
        }
    }

    /**
     * Check Exit Ad Type from the stored preferences
     */
    private void checkExitAdType() {
        // The stored value must be non-null, because a switch on a null String throws
        // NullPointerException; matching is exact per letter, so a value like "x" or "nn" reaches
        // the default branch.
        switch (prefManager.getString(AdsIDPrefManager.AD_EXIT)) {
            case "n":
            case "N":
                loadShowFullNativeAd();
                break;
            case "i":
            case "I":
                loadShowIntrestitialAd();
                break;
            default:
                mMiddleAdsListner.onAdFailedToLoad();
                break;
        }
    }

    /**
     * Prefers whichever utility already holds a loaded interstitial, checking MiddleFullAdUtils
     * first; when neither has one, MiddleFullAdUtils is called anyway and handles the empty case
     * itself.
     */
    private void loadShowIntrestitialAd() {
        if (MiddleFullAdUtils.getSharedInstance().getM_InterstitialAd() != null) {
            MiddleFullAdUtils.getSharedInstance().checkNShowMiddleInterstitialAd(mContext, mMiddleAdsListner);
        } else if (MiddleFullAdxUtils.getSharedInstance().getM_InterstitialAd() != null) {
            MiddleFullAdxUtils.getSharedInstance().checkNShowMiddleInterstitialAd(mContext, mMiddleAdsListner);
        } else {
            MiddleFullAdUtils.getSharedInstance().checkNShowMiddleInterstitialAd(mContext, mMiddleAdsListner);
        }
    }

    private void loadShowFullNativeAd() {
        // Native exit ads always go through MiddleFullAdxUtils, whatever state MiddleFullAdUtils
        // is in.
        MiddleFullAdxUtils.getSharedInstance().showNativeOnFail(mContext, mMiddleAdsListner);
    }
}
