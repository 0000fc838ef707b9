/*
 * Validates the SDK configuration and persists it to SettingsStore under fixed keys, then reads it
 * back either field by field or as a whole ConfigBuilder. save writes credentials, app id,
 * endpoint and the two consent flags; loadConfig rebuilds a ConfigBuilder from the same keys, and
 * the single-field getters pass an empty string or false as the default. The stored consent JSON
 * sits under its own state key. Keys must match between save and the readers, since only the
 * literal strings link them.
 */
package app.core.util;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.data.SettingsStore;
import ai.cyrifen.sdk.data.config.ConfigBuilder;
import ai.cyrifen.sdk.data.config.ConsentType;

import android.text.TextUtils;

public class SdkConfig {

    private static final String TAG = "a";

    /**
     * Returns true only when both the API key and the secret are non-blank; a null configuration
     * gives false. Along the way it logs whether each is present and non-blank, and on success
     * logs the settings with each character of the secret replaced by '*', so "abc1" is logged as
     * "****".
     */
    public static boolean isValid(ConfigBuilder configurationParameter) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".isValid()");
        if (configurationParameter == null) {
            CyrifenLogger.log("ERROR", "CyrifenConfiguration can't be null");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isValid()");
            return false;
        }
        CyrifenLogger.log("SDK_FLOW", "Does storage contain a username? "+ (configurationParameter.hasApiKey() ? "Yes" : "No"));
        CyrifenLogger.log("SDK_FLOW", "Is the username valid? "+ (configurationParameter.hasNonBlankApiKey() ? "Yes" : "No"));

        CyrifenLogger.log("SDK_FLOW", "Does storage contain a password? "+ (configurationParameter.hasApiSecret() ? "Yes" : "No"));
        CyrifenLogger.log("SDK_FLOW", "Is the password valid? "+ (configurationParameter.hasNonBlankApiSecret() ? "Yes" : "No"));

        if (configurationParameter.hasNonBlankApiKey() && configurationParameter.hasNonBlankApiSecret()) {
            CyrifenLogger.log("SDK_FLOW", "CyrifenConfiguration is valid");
            CyrifenLogger.log(CyrifenLogger.nullValue,  "-- username = "+configurationParameter.getApiKey());
            CyrifenLogger.log(CyrifenLogger.nullValue,  "-- password = "+configurationParameter.getApiSecret().replaceAll(".","*"));
            CyrifenLogger.log(CyrifenLogger.nullValue,  "-- notificationTarget = "+configurationParameter.getEndpoint());
            CyrifenLogger.log(CyrifenLogger.nullValue,  "-- features = [" + TextUtils.join(", ", configurationParameter.getEnabledConsents()) + "]");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isValid()");

            return true;
        }
        CyrifenLogger.log("ERROR", "CyrifenConfiguration must contain valid credentials");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isValid()");
        return false;
    }

    /**
     * A null configuration is ignored and nothing is written. The app id goes under the
     * notificationTargetPackage key and the endpoint under the notificationTargetClass key, which
     * is what getNotificationTargetPackage, getNotificationTargetClass and loadConfig read back.
     */
    public static void save(ConfigBuilder configurationParameter) {
        if (configurationParameter == null) {
            return;
        }
        SettingsStore.saveString("config.username", configurationParameter.getApiKey());
        SettingsStore.saveString("config.password", configurationParameter.getApiSecret());
        SettingsStore.saveString("config.notificationTargetPackage", configurationParameter.getAppId());
        SettingsStore.saveString("config.notificationTargetClass", configurationParameter.getEndpoint());
        SettingsStore.saveBoolean("config.askGdprConsent", configurationParameter.isGdprConsent());
        SettingsStore.saveBoolean("config.locationPermission", configurationParameter.isLocationPermission());
    }

    public static String getPassword() {
        return SettingsStore.getStringOrDefault("config.password", "");
    }

    public static String getUsername() {
        return SettingsStore.getStringOrDefault("config.username", "");
    }

    public static boolean isGdprConsentRequested() {
        return SettingsStore.getBooleanOrDefault("config.askGdprConsent", false);
    }

    public static boolean isLocationPermissionRequested() {
        return SettingsStore.getBooleanOrDefault("config.locationPermission", false);
    }

    /**
     * Reads the keys with the plain getters rather than the OrDefault forms. Each consent type is
     * passed to enableConsents only when its flag is set and as null otherwise, so with both flags
     * false it receives (null, null).
     */
    public static ConfigBuilder loadConfig() {
        ConfigBuilder config = new ConfigBuilder();
        config.setCredentials(
            SettingsStore.getString("config.username"),
            SettingsStore.getString("config.password")
        );
        config.setAppId(
            SettingsStore.getString("config.notificationTargetPackage")
        );
        config.setEndpoint(
            SettingsStore.getString("config.notificationTargetClass")
        );
        config.enableConsents(
            SettingsStore.getBoolean("config.askGdprConsent") ? ConsentType.GDPR_CONSENT : null,
            SettingsStore.getBoolean("config.locationPermission") ? ConsentType.LOCATION_PERMISSION : null
        );
        return config;
    }

    /**
     * Empty string when no consent JSON has been stored.
     */
    public static String getConsentJson() {
        return SettingsStore.getStringOrDefault("state.consentJson", "");
    }

    /**
     * Returns the value save stored from getAppId, not a separate setting.
     */
    public static String getNotificationTargetPackage() {
        return SettingsStore.getStringOrDefault("config.notificationTargetPackage", "");
    }

    /**
     * Returns the value save stored from getEndpoint.
     */
    public static String getNotificationTargetClass() {
        return SettingsStore.getStringOrDefault("config.notificationTargetClass", "");
    }

    public static void setConsentJson(String consentJson) {
        SettingsStore.saveString("state.consentJson", consentJson);
    }
}
