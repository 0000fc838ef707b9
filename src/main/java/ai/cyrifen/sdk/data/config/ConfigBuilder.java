package ai.cyrifen.sdk.data.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The host app's SDK configuration: API credentials, app id, endpoint and enabled consents.
 */
public class ConfigBuilder {

    private String apiKey;
    private String apiSecret;
    private String appId;
    private String endpoint;
    private final List<ConsentType> enabledConsents = new ArrayList<>();

    public ConfigBuilder setCredentials(String apiKey, String apiSecret) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        return this;
    }

    public ConfigBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public ConfigBuilder setEndpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    /**
     * Null entries are skipped.
     */
    public ConfigBuilder enableConsents(ConsentType... consents) {
        for (ConsentType consent : consents) {
            if (consent != null && !enabledConsents.contains(consent)) enabledConsents.add(consent);
        }
        return this;
    }

    public boolean hasApiKey() {
        return apiKey != null;
    }

    public boolean hasNonBlankApiKey() {
        return apiKey != null && !TextUtils.isEmpty(apiKey.trim());
    }

    public boolean hasApiSecret() {
        return apiSecret != null;
    }

    public boolean hasNonBlankApiSecret() {
        return apiSecret != null && !TextUtils.isEmpty(apiSecret.trim());
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public List<ConsentType> getEnabledConsents() {
        return enabledConsents;
    }

    public boolean isGdprConsent() {
        return enabledConsents.contains(ConsentType.GDPR_CONSENT);
    }

    public boolean isLocationPermission() {
        return enabledConsents.contains(ConsentType.LOCATION_PERMISSION);
    }
}
