package ai.cyrifen.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK configuration and state ("config.*", "state.*"). Values live in memory and, once init has
 * given a Context, in the private preferences file "cyrifen_settings", so they outlive the process.
 */
public class SettingsStore {

    private static final Map<String, Object> values = new HashMap<>();
    private static SharedPreferences prefs;

    /**
     * Loads the stored values; values saved before this call are written to the file.
     */
    public static synchronized void init(Context context) {
        if (prefs != null) return;
        prefs = context.getApplicationContext().getSharedPreferences("cyrifen_settings", Context.MODE_PRIVATE);
        Map<String, Object> earlier = new HashMap<>(values);
        values.putAll(prefs.getAll());
        for (Map.Entry<String, Object> e : earlier.entrySet()) save(e.getKey(), e.getValue());
    }

    private static synchronized void save(String key, Object value) {
        values.put(key, value);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, (String) value);
        editor.apply();
    }

    public static void saveString(String key, String value) {
        save(key, value);
    }

    public static void saveBoolean(String key, boolean value) {
        save(key, value);
    }

    public static void saveLong(String key, long value) {
        save(key, value);
    }

    public static synchronized String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public static synchronized boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public static synchronized String getStringOrDefault(String key, String defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : value;
    }

    public static synchronized boolean getBooleanOrDefault(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static synchronized long getLongOrDefault(String key, long defaultValue) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }
}
