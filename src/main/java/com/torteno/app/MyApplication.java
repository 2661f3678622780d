/*
 * Sets up the app's process-wide services once, when the application object is created. It starts
 * the Mobile Ads SDK first and then builds the shared `AppOpenManager`, which other code reaches
 * through the static field. Last, it activates AppMetrica analytics with the key below and turns
 * on automatic activity tracking.
 */
package com.torteno.app;

import com.torteno.adshelper.utils.AppOpenManager;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends MultiDexApplication {

    /**
     * This key goes into the AppMetrica config built in `onCreate`.
     */
    public static String API_key = "YOUR_APPMETRICA_API_KEY";

    public static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();


        // The callback is empty, so nothing waits on ad initialization finishing.
        OnInitializationCompleteListener onInitializationCompleteListener = new OnInitializationCompleteListener(){
            @Override
            public void onInitializationComplete(InitializationStatus b) {

            }
        };
        MobileAds.initialize(MyApplication.this, onInitializationCompleteListener);

        // Set on every application start; until then the static field is null.
        appOpenManager =new AppOpenManager(this);

        // Crash reporting is turned off, so AppMetrica only collects the events and activity
        // tracking enabled below.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(API_key).withCrashReporting(false).build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);
    }
}
