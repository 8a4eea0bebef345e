// Stand-in for Firebase Remote Config 19.x (not served): com.google.firebase.remoteconfig.FirebaseRemoteConfig.
// fetch() reads the values from the JSON object in the file named by the system property
// "firebase.remoteconfig.file" (key -> value); activateFetched() makes them active over the defaults.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final String CONFIG_FILE_PROPERTY = "firebase.remoteconfig.file";
    private static final String TAG = "FirebaseRemoteConfig";
    // The strings Remote Config reads as booleans.
    private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** Reads the config file now (the cache expiration does not matter for a local file). No file: no values. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Map<String, String> values = new HashMap<>();
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path != null && new File(path).isFile()) {
            try {
                JsonElement json = JsonParser.parseString(FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8));
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    values.put(entry.getKey(), entry.getValue().getAsString());
                }
            } catch (Exception e) {
                Log.w(TAG, "Cannot read config " + path, e);
                return Tasks.forException(e);
            }
        }
        synchronized (this) {
            fetched = values;
        }
        return Tasks.forResult(null);
    }

    /** True if fetched values were made active, false if there were none since the last activation. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    /** The active value, else the default; false if neither is a boolean string. */
    public synchronized boolean getBoolean(String key) {
        for (String value : new String[] {active.get(key), defaults.get(key)}) {
            if (value != null && TRUE_REGEX.matcher(value).matches()) {
                return true;
            }
            if (value != null && FALSE_REGEX.matcher(value).matches()) {
                return false;
            }
        }
        return false;
    }
}
