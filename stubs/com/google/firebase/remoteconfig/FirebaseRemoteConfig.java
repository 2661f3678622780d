/*
 * Stand-in for Firebase Remote Config: FirebaseRemoteConfig. Nothing is fetched. The remote values
 * come from Java system properties named "remoteconfig.<key>"; a key without such a property reads
 * its default from setDefaultsAsync, else "". To point the app's ad-config server at this machine:
 *   -Dremoteconfig.mPath=http://127.0.0.1:8080/
 * (or System.setProperty("remoteconfig.mPath", ...) before the splash starts, e.g. in a test).
 * Every call answers with a completed Task, whose listeners run on the main thread.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet())
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        String value = System.getProperty("remoteconfig." + key);
        if (value == null)
            value = defaults.get(key);
        return value != null ? value : "";
    }
}
