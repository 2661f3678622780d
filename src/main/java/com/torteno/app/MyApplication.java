package com.torteno.app;

import com.torteno.adshelper.utils.AppOpenManager;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import d.r.b;

import e.d.b.d.a.a0.a.t2;
import e.d.b.d.a.z.c_2;

public class MyApplication extends b {

    public static String API_key = "YOUR_APPMETRICA_API_KEY";

    public static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();


        // The completion callback is empty, so nothing later in onCreate waits on it.
        c_2 onInitializationCompleteListener = new c_2(){
            @Override
            public void onInitializationComplete(e.d.b.d.a.z.b b) {

            }
        };
        t2.b().c(MyApplication.this, null, onInitializationCompleteListener);

        appOpenManager =new AppOpenManager(this);

        // Crash reporting is off. activate runs before auto-tracking is enabled on the next lines.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(API_key).withCrashReporting(false).build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);
    }
}
