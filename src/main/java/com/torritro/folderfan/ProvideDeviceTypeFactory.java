/*
 * Dagger factory for AnalyticsSetup. Each get() fetches Resources from its provider and lets
 * AppProviders pick a setup from build type, tablet flag and API level. A null result fails with
 * NullPointerException.
 */
package com.torritro.folderfan;

import android.content.res.Resources;

import com.torritro.folderfan.common.analytics.AnalyticsSetup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideDeviceTypeFactory implements Factory<AnalyticsSetup> {
    private final Provider<Resources> resourcesProvider;

    public ProvideDeviceTypeFactory(Provider<Resources> resourcesProvider) {
        this.resourcesProvider = resourcesProvider;
    }

    public static ProvideDeviceTypeFactory create(Provider<Resources> resourcesProvider) {
        return new ProvideDeviceTypeFactory(resourcesProvider);
    }

    /**
     * Cyrifen setups are created anew on each call, while NoOpAnalyticsSetup is a single shared
     * INSTANCE.
     */
    public static AnalyticsSetup proxyProvideDeviceType(Resources resources) {
        AnalyticsSetup analyticsSetup = AppProviders.provideDeviceType(resources);
        Preconditions.checkNotNull(analyticsSetup, "Cannot return null from a non-@Nullable @Provides method");
        return analyticsSetup;
    }

    @Override
    public AnalyticsSetup get() {
        // Resources are fetched again on each call, so the tablet flag is read from whatever
        // Resources the provider returns at that time.
        return proxyProvideDeviceType(this.resourcesProvider.get());
    }
}
