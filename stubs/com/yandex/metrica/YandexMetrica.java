/*
 * Stand-in for Yandex AppMetrica: YandexMetrica. Nothing is sent: activation, events and sessions
 * are recorded in the log (tag "AppMetrica"), one reporter per API key.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class YandexMetrica {
    private static final String TAG = "AppMetrica";
    private static final Map<String, IReporter> reporters = new HashMap<>();

    /**
     * Only logs the key and crash switch and ignores the context, unlike AppMetrica, which starts
     * sending data.
     */
    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i(TAG, "activate key=" + config.apiKey + " crashReporting=" + config.crashReporting);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i(TAG, "activity auto tracking on");
    }

    public static synchronized IReporter getReporter(Context context, String apiKey) {
        IReporter reporter = reporters.get(apiKey);
        if (reporter == null) {
            reporter = new IReporter() {
                @Override
                public void reportEvent(String eventName) {
                    // Events are logged, never sent.
                    Log.i(TAG, "event " + eventName);
                }

                @Override
                public void pauseSession() {
                    Log.i(TAG, "session paused");
                }

                @Override
                public void resumeSession() {
                    Log.i(TAG, "session resumed");
                }
            };
            reporters.put(apiKey, reporter);
        }
        return reporter;
    }
}
