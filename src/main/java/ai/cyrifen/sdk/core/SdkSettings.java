package ai.cyrifen.sdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class SdkSettings implements CyrifenConfiguration {

    private boolean trackingEnabled;
    private boolean locationEnabled;
    private boolean backgroundEnabled;
    private boolean debugEnabled;
    private boolean loggingEnabled;
    private boolean networkEnabled;
    private boolean reportingEnabled;
    private boolean dispatchEnabled;
    private boolean collectionEnabled;

    /**
     * Only the nine flags are copied from the builder.
     */
    public SdkSettings(Builder builder) {
        Context context = builder.context;

        ArrayList<UrlRequest> endpoints = builder.endpoints;

        this.trackingEnabled = builder.trackingEnabled;
        this.locationEnabled = builder.locationEnabled;
        this.backgroundEnabled = builder.backgroundEnabled;
        this.debugEnabled = builder.debugEnabled;
        this.loggingEnabled = builder.loggingEnabled;
        this.networkEnabled = builder.networkEnabled;
        this.reportingEnabled = builder.reportingEnabled;
        this.dispatchEnabled = builder.dispatchEnabled;
        this.collectionEnabled = builder.collectionEnabled;
    }

    @Override
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Override
    public boolean isReportingEnabled() {
        return reportingEnabled;
    }

    @Override
    public boolean isBackgroundEnabled() {
        return backgroundEnabled;
    }

    @Override
    public boolean isCollectionEnabled() {
        return collectionEnabled;
    }

    @Override
    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    @Override
    public boolean isNetworkEnabled() {
        return networkEnabled;
    }

    @Override
    public boolean isDispatchEnabled() {
        return dispatchEnabled;
    }

    @Override
    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    @Override
    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Every flag starts false, the Java default for boolean fields.
     */
    static final class Builder {
        /**
         * Application context for the builder.
         */
        private Context context;

        private ArrayList<UrlRequest> endpoints;

        private boolean trackingEnabled;
        private boolean locationEnabled;
        private boolean backgroundEnabled;
        private boolean debugEnabled;
        private boolean loggingEnabled;
        private boolean networkEnabled;
        private boolean reportingEnabled;
        private boolean dispatchEnabled;
        private boolean collectionEnabled;
        private String endpoint;
        private HashMap<String, String> params;

        /**
         * Creates a {@link Builder}.
         *
         * @param context Associated SDK application context
         */
        public Builder(Context context, ArrayList<UrlRequest> endpoints) {
            // Keeps the application context, so the builder holds no Activity.
            this.context = context.getApplicationContext();
            this.endpoints = endpoints;
        }

        /**
         * When endpoint is set, a UrlRequest for endpoint and params is appended to endpoints,
         * creating the list if null. The caller's list is changed in place, and each build call
         * appends again.
         */
        public CyrifenConfiguration build() {
            if (endpoint!=null) {
                UrlRequest r = new UrlRequest(this.endpoint, this.params);
                if (this.endpoints == null) this.endpoints = new ArrayList<>();
                this.endpoints.add(r);
            }

            // Each call returns a new SdkSettings holding the flags as they are at that moment.
            return new SdkSettings(this);
        }
    }
}
