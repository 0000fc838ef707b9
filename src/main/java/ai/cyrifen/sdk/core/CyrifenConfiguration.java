package ai.cyrifen.sdk.core;

/**
 * Feature switches of a tracking configuration (SdkSettings builds one from the remote
 * settings' endpoints).
 */
public interface CyrifenConfiguration {
    boolean isDebugEnabled();

    boolean isReportingEnabled();

    boolean isBackgroundEnabled();

    boolean isCollectionEnabled();

    boolean isLocationEnabled();

    boolean isNetworkEnabled();

    boolean isDispatchEnabled();

    boolean isTrackingEnabled();

    boolean isLoggingEnabled();
}
