/*
 * Pulls the request prefix from Firebase Remote Config and saves it in the shared preferences
 * under mPath, where getPrefix and ApiHelper read it. loadConfig applies settings and an empty
 * default, then fetches and activates, and stores whatever value results, even an empty one,
 * before it calls the listener. An empty result triggers one automatic retry, tracked by the
 * static refreshAgain flag; after that retry, empty results report onFail.
 */
package com.torteno.adshelper;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteHElper {
    /**
     * Static and only ever set to true here, so the retry happens once per process, not once per
     * loadConfig call.
     */
    public static boolean refreshAgain = false;

    public interface configListner {
        void onLoad();

        void onFail();
    }

    /**
     * Serves both as the Remote Config parameter name and as the preferences key.
     */
    public static final String mKEY = "mPath";
    /**
     * Shared across calls: each loadConfig replaces it, and the callback recreates it if it is
     * null.
     */
    public static AdsIDPrefManager adsIDManager;

    public static String getPrefix(Context context) {
        // Falls back to AdsIDPrefManager's built-in default when nothing, or an empty string, is
        // stored.
        return new AdsIDPrefManager(context).getPrefix(mKEY);
    }

    /**
     * Each call sets the Remote Config defaults and settings and then fetches. configListner gets
     * onLoad or onFail, except on the first empty result, which hands the callback to a retried
     * call.
     */
    public static void loadConfig(Context context, configListner configListner) {
        if (AdsHelper.isNetworkAvailable(context)) {
            adsIDManager = new AdsIDPrefManager(context);
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            Map<String, Object> remoteConfigDefaults = new HashMap<>();
            // The empty default makes a missing parameter read as "", which the empty check below
            // treats as no value.
            remoteConfigDefaults.put(mKEY, "");

            // minimum fetch interval 1 second, fetch timeout 5 seconds
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(1L).setFetchTimeoutInSeconds(5L).build();
            // Both calls are asynchronous and are not awaited before fetchAndActivate starts.
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            mFirebaseRemoteConfig.setDefaultsAsync(remoteConfigDefaults);

            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {

                            if (task.isSuccessful()) {
                                if (adsIDManager == null) {
                                    adsIDManager = new AdsIDPrefManager(context);
                                }
                                // The activated value, else the default set above, else "".
                                String prefix = mFirebaseRemoteConfig.getString(mKEY);
                                AdsHelper.printAdsLog(mKEY + " ", prefix);
                                // Stored even when empty; getPrefix still returns its default in
                                // that case.
                                adsIDManager.setString(mKEY, prefix);
                                if (AdsHelper.isEmptyStr(prefix)) {
                                    if (!refreshAgain) {
                                        refreshAgain = true;
                                        // The retried call passes on the same listener and
                                        // re-applies the settings. With a one-second minimum fetch
                                        // interval, it can fetch again almost at once.
                                        loadConfig(context, configListner);
                                        return;
                                    } else {
                                        if (configListner != null)
                                            configListner.onFail();
                                        return;
                                    }
                                }
                            }
                            // A failed fetch reports onFail, as nothing has been stored.
                            if (configListner != null) {
                                if (task.isSuccessful())
                                    configListner.onLoad();
                                else
                                    configListner.onFail();
                            }
                        }
                    });
        } else {
            // No fetch is attempted offline, and the stored prefix stays as it was.
            AdsHelper.printAdsLog("loadConfig onFail ", "No Internet!");
            if (configListner != null)
                configListner.onFail();
        }
    }


}
