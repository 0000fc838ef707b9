/*
 * Dagger factory that supplies GoogleAnalytics by pulling a Context from its provider and
 * delegating to AnalyticsModule.provideAnalytics. The static provideAnalytics can also be called
 * directly, without a factory instance.
 */
package com.torritro.folderfan.common.analytics2;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnalyticsModuleAnalyticsFactory implements Factory<GoogleAnalytics> {

    private final AnalyticsModule module;

    private final Provider<Context> contextProvider;

    public AnalyticsModuleAnalyticsFactory(AnalyticsModule module,
                                           Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public GoogleAnalytics get() {
        // A Context is requested from the provider on every get, so nothing is cached here.
        return provideAnalytics(module, contextProvider.get());
    }

    public static AnalyticsModuleAnalyticsFactory create(AnalyticsModule module,
                                                         Provider<Context> contextProvider) {
        return new AnalyticsModuleAnalyticsFactory(module, contextProvider);
    }

    public static com.google.android.gms.analytics.GoogleAnalytics provideAnalytics(AnalyticsModule module,
                                                                      Context context) {
        GoogleAnalytics analytics = module.provideAnalytics(context);
        // Throws a NullPointerException with this message if the module method returns null.
        Preconditions.checkNotNull(analytics, "Cannot return null from a non-@Nullable @Provides method");
        return analytics;
    }
}
