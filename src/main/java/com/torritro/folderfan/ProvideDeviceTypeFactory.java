package com.torritro.folderfan;

import android.content.res.Resources;

import com.torritro.folderfan.common.analytics.AnalyticsSetup;

public final class ProvideDeviceTypeFactory implements g.b.c_2<AnalyticsSetup> {
    private final j.a.a<Resources> resourcesProvider;

    public ProvideDeviceTypeFactory(j.a.a<Resources> resourcesProvider) {
        this.resourcesProvider = resourcesProvider;
    }

    public static ProvideDeviceTypeFactory create(j.a.a<Resources> resourcesProvider) {
        return new ProvideDeviceTypeFactory(resourcesProvider);
    }

    /**
     * Cyrifen setups are created anew on each call, while NoOpAnalyticsSetup is a single shared
     * INSTANCE.
     */
    public static AnalyticsSetup proxyProvideDeviceType(Resources resources) {
        AnalyticsSetup analyticsSetup = AppProviders.provideDeviceType(resources);
        g.b.f_2.a(analyticsSetup, "Cannot return null from a non-@Nullable @Provides method");
        return analyticsSetup;
    }

    @Override
    public AnalyticsSetup get() {
        return proxyProvideDeviceType(this.resourcesProvider.get());
    }
}
