package app.sdk.tracking;

import ai.cyrifen.sdk.data.SettingsStore;

/**
 * The SDK's entry point for the host app.
 */
public class SdkTracker {

    /**
     * True when the configuration ("config.forceConsents") asks to show the consent dialogs
     * regardless of earlier refusals.
     */
    public static boolean isForceConsents() {
        return SettingsStore.getBooleanOrDefault("config.forceConsents", false);
    }
}
