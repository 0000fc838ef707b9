package ai.cyrifen.sdk.data.config;

/**
 * Consents that the host app asks the SDK to collect.
 */
public enum ConsentType {
    GDPR_CONSENT, LOCATION_PERMISSION
}
