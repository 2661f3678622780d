package com.torteno.adshelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.util.BiConsumer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;
import com.google.firebase.remoteconfig.internal.Personalization;

import e.d.b.d.h.a.py2;
import e.d.b.d.l.c0;
import e.d.b.d.l.i0;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the mPath value from Firebase Remote Config and stores it under the same key, where
 * getPrefix reads it.
 */
public class RemoteHElper {
    /**
     * Nothing in this class sets it back to false. After one retry, every later empty result in
     * the process goes straight to onFail.
     */
    public static boolean refreshAgain = false;

    public interface configListner {
        void onLoad();

        void onFail();
    }

    public static final String mKEY = "mPath";
    /**
     * Shared across calls and replaced on every online loadConfig.
     */
    public static AdsIDPrefManager adsIDManager;

    public static String getPrefix(Context context) {
        return new AdsIDPrefManager(context).getPrefix("" + mKEY);
    }

    /**
     * Each call assembles a separate Remote Config instance for the "firebase" namespace and then
     * fetches. configListner gets onLoad or onFail, except on the first empty result, which hands
     * the callback to a retried call.
     */
    public static void loadConfig(Context context, configListner configListner) {
        if (AdsHelper.isNetworkAvailable(context)) {
            adsIDManager = new AdsIDPrefManager(context);
            FirebaseApp firebaseApp = FirebaseApp.getInstance();
            firebaseApp.checkNotDeleted();
            RemoteConfigComponent component = firebaseApp.componentRuntime.get(RemoteConfigComponent.class);
            FirebaseRemoteConfig mFirebaseRemoteConfig;
            // Holding the component lock keeps concurrent calls from interleaving while caches,
            // metadata and the getter are built.
            synchronized (component) {
                ConfigCacheClient fetchedCache = component.getCacheClient("firebase", "fetch");
                ConfigCacheClient activatedCache = component.getCacheClient("firebase", "activate");
                ConfigCacheClient defaultsCache = component.getCacheClient("firebase", "defaults");
                // For an app id such as 1:2:android:3, the file is named
                // frc_1:2:android:3_firebase_settings.
                SharedPreferences sharedPreferences = component.context.getSharedPreferences(String.format("%s_%s_%s_%s", "frc",
                        component.appId, "firebase", "settings"), 0);
                ConfigMetadataClient metadataClient = new ConfigMetadataClient(sharedPreferences);
                ConfigGetParameterHandler getHandler = new ConfigGetParameterHandler(component.executorService, activatedCache, defaultsCache);
                FirebaseApp componentApp = component.firebaseApp;
                Provider<AnalyticsConnector> analyticsConnector = component.analyticsConnector;
                componentApp.checkNotDeleted();
                Personalization personalization;
                // Personalization logging is attached only for the app named "[DEFAULT]". Other
                // apps get no listener.
                if (componentApp.name.equals("[DEFAULT]")) {
                    personalization = new Personalization(analyticsConnector);
                } else {
                    personalization = null;
                }
                if (personalization != null) {
                    Personalization armLogger = personalization;
                    BiConsumer listener = (BiConsumer<String, ConfigContainer>) (key, container) -> armLogger.logArmActive(key, container);
                    synchronized (getHandler.listeners) {
                        getHandler.listeners.add(listener);
                    }
                }
                mFirebaseRemoteConfig = component.get(component.firebaseApp, "firebase", component.firebaseInstallations,
                        component.firebaseAbt, component.executorService, fetchedCache, activatedCache, defaultsCache,
                        component.getFetchHandler("firebase", fetchedCache, metadataClient), getHandler, metadataClient);
            }
            Map<String, Object> remoteConfigDefaults = new HashMap<>();
            // The default for mPath is "". An unset remote value therefore reads as empty and
            // takes the retry path below.
            remoteConfigDefaults.put(mKEY, "");

            // minimum fetch interval 1 second, fetch timeout 5 seconds
            FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            settingsBuilder.b = 1L;
            settingsBuilder.a = 5L;
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings(settingsBuilder, null);
            py2.m(mFirebaseRemoteConfig.executor, () -> mFirebaseRemoteConfig.e(configSettings));

            Map<String, String> stringDefaults = new HashMap<>();
            // Byte arrays are decoded with the platform default charset, and other values use
            // toString. A null value would throw NullPointerException.
            for (Map.Entry<String, Object> entry : remoteConfigDefaults.entrySet()) {
                Object value = entry.getValue();
                boolean isBytes = value instanceof byte[];
                String key = entry.getKey();
                if (isBytes) {
                    stringDefaults.put(key, new String((byte[]) value));
                    continue;
                }
                stringDefaults.put(key, value.toString());
            }
            setDefaults:
            {
                ConfigContainer defaultConfigs;
                try {
                    ConfigContainer.Builder containerBuilder = ConfigContainer.newBuilder();
                    containerBuilder.a = new JSONObject(stringDefaults);
                    defaultConfigs = new ConfigContainer(containerBuilder.a, containerBuilder.b, containerBuilder.c, containerBuilder.d);
                } catch (JSONException e) {
                    Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
                    py2.F(null);
                    // If the defaults cannot be turned into JSON, nothing is cached and the fetch
                    // still goes ahead.
                    break setDefaults;
                }
                Task<ConfigContainer> putTask = mFirebaseRemoteConfig.defaultConfigsCache.put(defaultConfigs);
                SuccessContinuation putContinuation = (SuccessContinuation<ConfigContainer, ?>) FirebaseRemoteConfig::f;
                i0 putTaskImpl = (i0) putTask;
                Executor putExecutor = TaskExecutors.MAIN_THREAD;
                i0 putResult = new i0<>();
                putTaskImpl.b_3.a(new c0<>(putExecutor, putContinuation, putResult));
                putTaskImpl.o();
            }

            ConfigFetchHandler fetchHandler = mFirebaseRemoteConfig.fetchHandler;
            // Uses the interval stored in metadata, or DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS
            // when none is stored.
            long minimumFetchInterval = fetchHandler.frcMetadata.frcMetadata.getLong("minimum_fetch_interval_in_seconds",
                    ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS);
            Task fetchTask = fetchHandler.fetchedConfigsCache.get().f(fetchHandler.executor,
                    cachedTask -> fetchHandler.d(minimumFetchInterval, cachedTask));
            SuccessContinuation fetchContinuation = (SuccessContinuation<ConfigFetchHandler.FetchResponse, ?>) FirebaseRemoteConfig::c;
            i0 fetchTaskImpl = (i0) fetchTask;
            Executor fetchExecutor = TaskExecutors.MAIN_THREAD;
            i0 fetchResult = new i0<>();
            fetchTaskImpl.b_3.a(new c0<>(fetchExecutor, fetchContinuation, fetchResult));
            fetchTaskImpl.o();
            fetchResult.onSuccessTask(mFirebaseRemoteConfig.executor, (SuccessContinuation<Void, Object>) unused -> mFirebaseRemoteConfig.d(unused))
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {

                            if (task.j()) {
                                if (adsIDManager == null) {
                                    adsIDManager = new AdsIDPrefManager(context);
                                }
                                ConfigGetParameterHandler getHandler = mFirebaseRemoteConfig.getHandler;
                                ConfigContainer activatedConfigs = ConfigGetParameterHandler.getConfigsFromCache(getHandler.activatedConfigsCache);
                                // Lookup order is the activated value, then the cached default,
                                // then "". A missing key raises JSONException, which is treated as
                                // absent.
                                String defaultValue = null;
                                String cpt;
                                if (activatedConfigs != null) {
                                    try {
                                        cpt = activatedConfigs.configsJson.getString(mKEY);
                                    } catch (JSONException e) {
                                        cpt = null;
                                    }
                                } else {
                                    cpt = null;
                                }
                                if (cpt != null) {
                                    // Listeners are notified only when the value came from the
                                    // activated configs, each on getHandler.executor.
                                    ConfigContainer configs = ConfigGetParameterHandler.getConfigsFromCache(getHandler.activatedConfigsCache);
                                    if (configs != null) {
                                        // The same lock guards additions to listeners, so
                                        // iteration cannot overlap an add.
                                        synchronized (getHandler.listeners) {
                                            for (BiConsumer listener : getHandler.listeners) {
                                                getHandler.executor.execute(() -> ConfigGetParameterHandler.b(listener, mKEY, configs));
                                            }
                                        }
                                    }
                                } else {
                                    ConfigContainer defaults = ConfigGetParameterHandler.getConfigsFromCache(getHandler.defaultConfigsCache);
                                    if (defaults != null) {
                                        try {
                                            defaultValue = defaults.configsJson.getString(mKEY);
                                        } catch (JSONException e) {
                                            // no default value for the key
                                        }
                                    }
                                    if (defaultValue != null) {
                                        cpt = defaultValue;
                                    } else {
                                        Log.w("FirebaseRemoteConfig",
                                                String.format("No value of type '%s' exists for parameter key '%s'.", "String",
                                                        mKEY));
                                        cpt = "";
                                    }
                                }
                                AdsHelper.printAdsLog(mKEY + " ", cpt);
                                // Even an empty value is stored, which makes getPrefix fall back
                                // to its built-in default.
                                adsIDManager.setString(mKEY, cpt);
                                // The first empty result restarts loadConfig, and that call
                                // delivers the listener callback. A second empty result reports
                                // onFail.
                                if (AdsHelper.isEmptyStr(cpt)) {
                                    if (!refreshAgain) {
                                        refreshAgain = true;
                                        loadConfig(context, configListner);
                                        return;
                                    } else {
                                        if (configListner != null)
                                            configListner.onFail();
                                        return;
                                    }
                                }
                            }
                            // Also reached when task.j() is false, so onLoad runs without anything
                            // having been stored.
                            if (configListner != null)
                                configListner.onLoad();
                        }
                    });
        } else {
            // Offline calls fail immediately and leave refreshAgain unchanged.
            AdsHelper.printAdsLog("loadConfig onFail ", "" + "No Internet!");
            if (configListner != null)
                configListner.onFail();
        }
    }


}
