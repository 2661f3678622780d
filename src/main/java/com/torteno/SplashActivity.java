/*
 * Splash screen that runs a fixed chain before opening MainActivity. With a network, onCreate
 * loads the remote config; success and failure both fetch the latest data. Either outcome of that
 * fetch loads the splash interstitial, and each of the ad listener's outcomes calls goToNext.
 * Offline, goToNext runs after a one-second delay. goToNext advances the visit counter, starts
 * MainActivity with from_splash, and finishes.
 */
package com.torteno;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.torteno.adshelper.AdsHelper;
import com.torteno.adshelper.AdsIDPrefManager;
import com.torteno.adshelper.ApiHelper;
import com.torteno.adshelper.RemoteHElper;
import com.torteno.adshelper.utils.AppOpenManager;
import com.torteno.adshelper.utils.splash.SplashHelper;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {


    public RemoteHElper.configListner configListner = new RemoteHElper.configListner() {
        @Override
        public void onFail() {
            AdsHelper.printAdsLog("configListner", "onFail");
            // Failure continues the chain the same way as success.
            ApiHelper.fetchLatestData(SplashActivity.this, apiListner);
        }

        @Override
        public void onLoad() {
            AdsHelper.printAdsLog("configListner", "onLoad");
            ApiHelper.fetchLatestData(SplashActivity.this, apiListner);
        }
    };


    public ApiHelper.ApiListner apiListner = new ApiHelper.ApiListner() {
        @Override
        public void onFailure() {
            AdsHelper.printAdsLog("apiListner", "onFailure");
            loadSplashAd();
        }

        @Override
        public void onResponse() {
            AdsHelper.printAdsLog("apiListner", "onResponse");
            loadSplashAd();
        }
    };

    private void goToNext() {
        manageAppVisitCount();

        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // here.
        startActivity(new Intent(SplashActivity.this, MainActivity.class).putExtra("from_splash", true));
        finish();


    }


    public SplashHelper.MySplashAdsListner mySplashAdsListner = new SplashHelper.MySplashAdsListner() {


        @Override
        public void onAdFailedToLoad() {
            AdsHelper.printAdsLog("mySplashAdsListner>> ", "onAdFailedToLoad");
            goToNext();
        }

        @Override
        public void onAdclosed() {
            goToNext();
        }

        @Override
        public void onNoNeedToShow() {
            goToNext();
        }
    };

    private void loadSplashAd() {
        SplashHelper.getSharedInstance().checkNShowInterstitialAd(SplashActivity.this, mySplashAdsListner);
    }


    private void manageAppVisitCount() {
        AdsIDPrefManager adsIDPrefManager = new AdsIDPrefManager(this);
        String splashcountStr = AdsIDPrefManager.getAdId(this, AdsIDPrefManager.SPLASH_COUNTER);
        // The counter cycles from 1 up to splashCount and then wraps to 1. Example: splashCount 3
        // and stored 3 gives 4, which exceeds 3, so 1 is stored. With no stored SPLASH_COUNTER,
        // splashCount is 1 and a non-negative stored value ends up as 1.
        int splashCount = 1;
        if (!AdsHelper.isEmptyStr(splashcountStr)) {
            // A stored value that is not a number makes parseInt throw NumberFormatException.
            splashCount = Integer.parseInt(splashcountStr);
        }
        int appVisitCount = adsIDPrefManager.getIntOne(AdsIDPrefManager.KEY_APP_VISIT_COUNT);
        appVisitCount++;
        if (appVisitCount > splashCount) {
            adsIDPrefManager.setInt(AdsIDPrefManager.KEY_APP_VISIT_COUNT, 1);
        } else {
            adsIDPrefManager.setInt(AdsIDPrefManager.KEY_APP_VISIT_COUNT, appVisitCount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        AppOpenManager.isAnyOtherFullAdShowing = true;
        if (AdsHelper.isNetworkAvailable(this)) {
            RemoteHElper.loadConfig(this, configListner);
        } else {
            // Offline there is nothing to load, so the splash just waits one second on the current
            // thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNext();
                }
            }, 1000);
        }


    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Back from a splash native ad's click, which left the splash waiting: move on.
        if (AdsHelper.isFromNativeAdClick) {
            // Cleared first so a later restart does not call goToNext again.
            AdsHelper.isFromNativeAdClick = false;
            goToNext();
        }
    }

}
