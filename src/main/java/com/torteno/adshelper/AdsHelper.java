package com.torteno.adshelper;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;

import com.torteno.R;
import com.torteno.utils.Global;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

/**
 * Shared by the ad helpers: logging, string and network checks, the ad requests, the loading
 * dialog shown while a full-screen ad is on its way, and the flags the ad utilities pass around.
 */
public class AdsHelper {

    /**
     * A native ad asked for by the splash opens its dialog as soon as it loads.
     */
    public static boolean isFromSplash = false;

    /**
     * A native ad asked for as the middle-ad fallback opens its dialog as soon as it loads.
     */
    public static boolean isDirectLoad = false;

    /**
     * Set when a full-screen native ad is clicked; the screen left for the ad resumes its action
     * in onRestart.
     */
    public static boolean isFromNativeAdClick = false;

    /**
     * From the ad-config server's answer (ApiHelper), kept in memory only. "1" switches ads on.
     */
    public static String ads_status;

    public static Dialog mLoadingDialog;

    public static void printAdsLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static boolean isEmptyStr(String str) {
        return Global.isNullStr(str);
    }

    public static boolean isNetworkAvailable(Context context) {
        return Global.isNetworkAvailable(context);
    }

    public static boolean isShowAds() {
        return "1".equals(ads_status);
    }

    /**
     * Reads a string kept hidden as a number list. Nothing is decoded here: every hidden default
     * reads as empty, so only values stored from remote config (mPath) or the server are used.
     */
    public static String filterThis(String str) {
        return "";
    }

    public static AdRequest getAdsRequest() {
        return new AdRequest.Builder().build();
    }

    public static AdManagerAdRequest getAdxAdsRequest() {
        return new AdManagerAdRequest.Builder().build();
    }

    /**
     * Replaces any loading dialog still open, so one dismissLoading always closes it.
     */
    public static void loadingDialog(Context context) {
        dismissLoading();
        mLoadingDialog = new Dialog(context);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setContentView(R.layout.dialog_loading);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    public static void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        mLoadingDialog = null;
    }
}
