// Stand-in for the Firebase class FirebaseRemoteConfig, written for this project; not the real SDK.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote Config without a server: a fetch completes successfully but brings nothing new, so the
 * values are always the in-app defaults.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
        settings = configSettings;
        return new Task<>(null);
    }

    /** Replaces the defaults at once; the returned task is already complete. */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaultValues) {
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(defaultValues);
        }
        return new Task<>(null);
    }

    /** Completes successfully with false: no fetched values were activated. */
    public Task<Boolean> fetchAndActivate() {
        return new Task<>(false);
    }

    /** The default for the key; false when there is none. */
    public boolean getBoolean(String key) {
        Object value;
        synchronized (defaults) {
            value = defaults.get(key);
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only "true" in any case counts here, whereas Remote Config also reads 1, t, yes, y and
        // on as true.
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }
}
