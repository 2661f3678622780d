/*
 * Loads and shows an app-open ad when the app process comes to the foreground, and on request from
 * a splash screen. The constructor registers for activity callbacks and process lifecycle events.
 * The activity callbacks keep currentActivity pointing at the latest started or resumed activity,
 * and the process ON_START event calls showAdIfAvailable. fetchAd builds one shared load callback
 * and tries the Admob unit first, switching to the Adx unit for all later loads once a load has
 * failed. The static flags coordinate the foreground path, the two splash paths and other
 * full-screen ads; splash retries and failure reports happen only while isFromSplashCall is true.
 */
package com.torteno.adshelper.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.AdsIDPrefManager;
import com.torteno.adshelper.utils.fullnative.NativeAdListener;
import com.torteno.app.MyApplication;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public static final String LOG_TAG = "AppOpenManager";
    /**
     * Null until a load succeeds and cleared again on dismissal, so isAdAvailable turns false and
     * the next fetch reloads.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * Replaced by fetchAd on each real load; loadAdmobOpenAd and loadAdxOpenAd pass whatever
     * instance is current, so fetchAd must assign it before calling either.
     */
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final MyApplication myApplication;
    public Activity currentActivity;
    /**
     * Wall-clock milliseconds of the last successful load, read by the four-hour freshness check;
     * 0 means nothing has loaded yet.
     */
    public long loadTime = 0;
    public static boolean isShowingAd = false;//where ad is showing
    public static boolean isFromApp = false;
    public static boolean isAnyOtherFullAdShowing = false;//ads are showing
    /**
     * Once true, every later fetchAd goes to the Adx unit; this class never sets it back to false.
     */
    public static boolean failedWithAdmobID = false;//Admob failed to fetch
    public static boolean isFromSplashCall = false;//if ad call from spalash
    public static boolean isFromSplashCallTwice = false;//if second time requested then no reload of ad
    /**
     * Listener of the latest splash request, kept so load callbacks and fetchAd can report to it
     * after the request method has returned.
     */
    public NativeAdListener adListenerForSplash = null;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        // Activity callbacks supply currentActivity, which show needs; the process observer below
        // drives onStart.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * With no stored Admob id it falls through to the Adx unit, so an empty id acts like a failed
     * one except that failedWithAdmobID stays false.
     */
    private void loadAdmobOpenAd() {
        String openAdmobId = AdsIDPrefManager.getOpenAdmobId(myApplication.getApplicationContext());
        if (!AdsHelper.isEmptyStr(openAdmobId)) {
            AppOpenAd.load(myApplication, openAdmobId, AdsHelper.getAdsRequest(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } else {
            loadAdxOpenAd();
        }
    }

    /**
     * With no Adx id nothing is loaded, and a pending splash request is ended by telling its
     * listener the load failed.
     */
    private void loadAdxOpenAd() {
        String openAdxId = AdsIDPrefManager.getOpenAdxId(myApplication.getApplicationContext());
        if (!AdsHelper.isEmptyStr(openAdxId)) {
            AppOpenAd.load(myApplication, openAdxId, AdsHelper.getAdxAdsRequest(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } else {
            if (isFromSplashCall) {
                isFromSplashCall = false;
                if (adListenerForSplash != null)
                    adListenerForSplash.onAdFailedToLoad();
            }
        }
    }

    /**
     * Foreground path: shows a fresh cached ad over currentActivity, otherwise starts a load for
     * the next foreground event.
     */
    public void showAdIfAvailable() {
        // isFromApp suppresses one show and is reset here; with it true and a fresh ad cached,
        // this call skips (fetchAd returns early), and the next onStart shows the ad.
        if (isFromApp || isShowingAd || !isAdAvailable()) {
            if (isFromApp) {
                isFromApp = false;
            }
            AdsHelper.printAdsLog(LOG_TAG, "Can_not show open ad.");
            fetchAd();
            return;
        }

        AdsHelper.printAdsLog(LOG_TAG, "Will show ad.");

        // Dismissal drops the used ad and reloads so a fresh one is ready; a failed show only
        // clears the full-screen flag and keeps the ad.
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        appOpenAd = null;
                        isShowingAd = false;
                        isFromApp = false;
                        isAnyOtherFullAdShowing = false;
                        fetchAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        isAnyOtherFullAdShowing = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isAnyOtherFullAdShowing = true;
                        isShowingAd = true;
                    }
                };
        appOpenAd.show(currentActivity);
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
    }

    /**
     * Splash path that allows one retry: shows a fresh ad if there is one, otherwise loads once
     * and, on a later miss, reports failure to the listener.
     */
    public void showAdIfAvailableADXForSplash(final NativeAdListener adListener) {
        adListenerForSplash = adListener;
        AdsHelper.printAdsLog(LOG_TAG, "ADXForSplash > isFromApp > " + isFromApp);
        AdsHelper.printAdsLog(LOG_TAG, "ADXForSplash > isShowingAd > " + isShowingAd);
        AdsHelper.printAdsLog(LOG_TAG, "ADXForSplash > isAdAvailable > " + isAdAvailable());
        if (isFromApp || isShowingAd || !isAdAvailable()) {

            AdsHelper.printAdsLog(LOG_TAG, "showAdIfAvailableForSplash Can not show ad.");
            if (isFromApp) {
                isFromApp = false;
            }

            AdsHelper.printAdsLog("showOpenAds", "showAdIfAvailableForSplash ===========================");
            AdsHelper.printAdsLog("showOpenAds", "isFromSplashCall " + isFromSplashCall + " ==isFromSplashCallTwice== " + isFromSplashCallTwice);
            AdsHelper.printAdsLog("showOpenAds", "======================================================");
            // On the first miss of a splash request it loads and marks the retry as used; a second
            // miss ends the request with onAdFailedToLoad.
            if (isFromSplashCall) {
                AdsHelper.printAdsLog("showOpenAds", "showAdIfAvailableForSplash ELSE");
                if (isFromSplashCallTwice) {
                    if (adListener != null)
                        adListener.onAdFailedToLoad();
                    isFromSplashCall = false;
                } else {
                    fetchAd();
                    isFromSplashCallTwice = true;
                }
            } else {
                fetchAd();
            }

        } else {
            AdsHelper.printAdsLog(LOG_TAG, "ADXForSplash Will show ad.");

            // Each outcome clears isFromSplashCall so later loads stop routing to the splash;
            // dismissal and failure hand control back through the listener.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            isAnyOtherFullAdShowing = false;
                            isFromSplashCall = false;
                            fetchAd();
                            if (adListener != null)
                                adListener.onAdClosed();
                            adListenerForSplash = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            isFromSplashCall = false;
                            isAnyOtherFullAdShowing = false;
                            if (adListener != null)
                                adListener.onAdFailedToLoad();
                            adListenerForSplash = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isFromSplashCall = false;
                            isShowingAd = true;
                            isAnyOtherFullAdShowing = true;
                            AdsHelper.printAdsLog(LOG_TAG, "onAdShowedFullScreenContent splash ");
                        }
                    };
            appOpenAd.show(currentActivity);
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        }

    }



    /**
     * Main splash entry, like the Adx variant except that after the retry a second miss or a
     * failed show hands the request to showAdIfAvailableADXForSplash.
     */
    public void showAdIfAvailableForSplash(final NativeAdListener adListener) {
        adListenerForSplash = adListener;
        AdsHelper.printAdsLog(LOG_TAG, "showAdIfAvailableForSplash > isFromApp > " + isFromApp);
        AdsHelper.printAdsLog(LOG_TAG, "showAdIfAvailableForSplash > isShowingAd > " + isShowingAd);
        AdsHelper.printAdsLog(LOG_TAG, "showAdIfAvailableForSplash > isAdAvailable > " + isAdAvailable());
        if (isFromApp || isShowingAd || !isAdAvailable()) {
            AdsHelper.printAdsLog(LOG_TAG, "showAdIfAvailableForSplash Can not show ad.");
            if (isFromApp) {
                isFromApp = false;
            }

            AdsHelper.printAdsLog("showOpenAds", "showAdIfAvailableForSplash ===========================");
            AdsHelper.printAdsLog("showOpenAds", "isFromSplashCall " + isFromSplashCall + " ==isFromSplashCallTwice== " + isFromSplashCallTwice);
            AdsHelper.printAdsLog("showOpenAds", "======================================================");
            if (isFromSplashCall) {
                AdsHelper.printAdsLog("showOpenAds", "showAdIfAvailableForSplash ELSE");
                if (isFromSplashCallTwice) {

                    // Both splash flags are still true here, so the Adx variant reports failure
                    // unless an ad became available meanwhile.
                    showAdIfAvailableADXForSplash(adListener);
                    // Cleared only after the call, so the Adx variant still sees the splash
                    // request as in progress.
                    isFromSplashCall = false;

                } else {
                    fetchAd();
                    isFromSplashCallTwice = true;

                }
            } else {
                fetchAd();
            }

        } else {
            AdsHelper.printAdsLog(LOG_TAG, "showAdIfAvailableForSplash Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            isAnyOtherFullAdShowing = false;
                            isFromSplashCall = false;
                            fetchAd();
                            if (adListener != null)
                                adListener.onAdClosed();
                            adListenerForSplash = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            isFromSplashCall = false;
                            isAnyOtherFullAdShowing = false;
                            // isFromSplashCall is already false here, so the Adx variant either
                            // shows the still-cached ad or just starts a load.
                            showAdIfAvailableADXForSplash(adListener);
                            adListenerForSplash = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isFromSplashCall = false;
                            isShowingAd = true;
                            isAnyOtherFullAdShowing = true;
                            AdsHelper.printAdsLog(LOG_TAG, "onAdShowedFullScreenContent splash ");
                        }
                    };
            appOpenAd.show(currentActivity);
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        }
    }

    /**
     * Compares against loadTime; with loadTime 0 the difference is the whole epoch time, so it is
     * false until a load sets it. For 4 hours the limit is 14,400,000 ms: a gap of 14,399,999 ms
     * passes, 14,400,000 does not.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        return (dateDifference < (DateUtils.HOUR_IN_MILLIS * numHours));
    }

    /**
     * With a fresh ad cached it starts no load; during the first splash attempt it instead shows
     * that ad at once and marks the retry as used.
     */
    public void fetchAd() {
        if (isAdAvailable()) {
            if (isFromSplashCall && !isFromSplashCallTwice) {
                isFromSplashCallTwice = true;
                showAdIfAvailableForSplash(adListenerForSplash);
            }
            return;
        }
        // A new callback per load; the Admob and Adx loads both report here.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                AdsHelper.printAdsLog(LOG_TAG, "Open Ad onLoaded");
                AppOpenManager.this.appOpenAd = appOpenAd;
                AppOpenManager.this.loadTime = (new Date()).getTime();

                // A load finishing during a splash request goes straight to the splash show;
                // otherwise the ad waits for the next foreground event.
                if (isFromSplashCall) {
                    showAdIfAvailableForSplash(adListenerForSplash);
                    return;
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AdsHelper.printAdsLog(LOG_TAG, "Open Ad onFailed");
                // Set on any failure, Adx included, so all later loads use the Adx unit.
                failedWithAdmobID = true;
                // A failure ends a pending splash request; no further load is made here.
                if (isFromSplashCall) {
                    isFromSplashCall = false;
                    if (adListenerForSplash != null)
                        adListenerForSplash.onAdFailedToLoad();
                }
            }
        };

        // The unit is chosen by past failures; loadAdmobOpenAd still falls back to Adx when its id
        // is empty.
        if (!failedWithAdmobID)
            loadAdmobOpenAd();
        else loadAdxOpenAd();

    }

    public boolean isAdAvailable() {
        // Ads older than four hours count as unavailable and are replaced on the next fetch.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Started and resumed both update it, so the ad shows over whichever activity is in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {
        AdsHelper.printAdsLog(LOG_TAG, "onActivityPaused");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared whichever activity is destroyed, even one that was not current, until the next
        // start or resume sets it again.
        currentActivity = null;
    }

    /**
     * Runs when the process comes to the foreground; skipped offline, when ads are turned off,
     * while a splash request is pending, or while another full-screen ad is up.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        AdsHelper.printAdsLog(LOG_TAG, "onStart");
        if (AdsHelper.isNetworkAvailable(myApplication) && AdsHelper.isShowAds() && !isFromSplashCall && !isAnyOtherFullAdShowing)
            showAdIfAvailable();
    }
}
