package app.sdk.tracking;

import android.app.Activity;
import android.content.Context;

import ai.cyrifen.sdk.core.AdvertisingManager;
import ai.cyrifen.sdk.core.ConsentManager;
import ai.cyrifen.sdk.core.GeofenceNotificationManager;
import ai.cyrifen.sdk.core.InteractionUploader;
import ai.cyrifen.sdk.core.SdkLocationManager;
import ai.cyrifen.sdk.core.TouchpointEvent;
import ai.cyrifen.sdk.data.config.ConfigBuilder;
import ai.cyrifen.sdk.data.SettingsStore;
import app.core.model.ConsentStatus;
import app.core.model.PermissionType;
import app.core.util.SdkConfig;
import app.ui.callback.BooleanCallback;
import app.ui.callback.BooleanListener;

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

    /**
     * Stores a valid configuration and starts the SDK's parts: consents, the interaction queue and
     * the location manager. An invalid configuration changes nothing. Without an app id, a tapped
     * notification opens the host app itself.
     */
    public static void configure(Context context, ConfigBuilder config) {
        if (!SdkConfig.isValid(config)) {
            return;
        }
        if (config.getAppId() == null) config.setAppId(context.getPackageName());
        SdkConfig.save(config);
        ConsentManager.initialise(context);
        InteractionUploader.init(context);
        SdkLocationManager.getInstance().init(context);
    }

    /**
     * Fetches the advertising id, which consents are asked and kept under, then asks for the
     * consents the configuration needs; only when they are approved do the geofence notification
     * texts load and tracking start, and the listener hears whether it started.
     */
    public static void startTracking(Activity activity, BooleanListener listener) {
        AdvertisingManager.initialize(activity);
        AdvertisingManager.start(activity, fetched -> ConsentManager.start(activity, approved -> {
            if (approved) {
                GeofenceNotificationManager.start();
                SdkLocationManager.getInstance().start(activity, listener);
            } else {
                listener.onValueChanged(false);
            }
        }));
    }

    /**
     * The app names the consent by its kind (GDPR, location); the SDK keeps it under the type it
     * resolves to.
     */
    public static void updateConsent(Activity activity, PermissionType type, ConsentStatus status, BooleanCallback callback) {
        ConsentManager.updateConsent(activity, PermissionType.resolve(type), status, callback);
    }

    /**
     * Queues one interaction with a campaign's touch point for upload.
     */
    public static void interact(String group, String campaign, String touchPoint, BooleanCallback callback) {
        InteractionUploader.addInteraction(new TouchpointEvent(campaign, touchPoint, group), callback);
    }
}
