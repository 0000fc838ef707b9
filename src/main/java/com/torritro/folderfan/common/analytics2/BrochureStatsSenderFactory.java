/*
 * Factory that creates BrochureStatsSender from providers of DeviceStore, SchedulerProvider and
 * BrochuresApi; create is the static entry point and get builds the object.
 */
package com.torritro.folderfan.common.analytics2;

import com.torritro.folderfan.api.BrochuresApi;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.prefs.DeviceStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BrochureStatsSenderFactory implements Factory<BrochureStatsSender> {

    private final Provider<DeviceStore> gcmPreferencesProvider;

    private final Provider<SchedulerProvider> schedulerProviderProvider;

    private final Provider<BrochuresApi> apiProvider;

    public BrochureStatsSenderFactory(Provider<DeviceStore> gcmPreferencesProvider,
                                      Provider<SchedulerProvider> schedulerProviderProvider,
                                      Provider<BrochuresApi> apiProvider) {
        this.gcmPreferencesProvider = gcmPreferencesProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
        this.apiProvider = apiProvider;
    }

    @Override
    public BrochureStatsSender get() {
        // Each call builds a new BrochureStatsSender with values pulled from all three providers,
        // in constructor order.
        return new BrochureStatsSender(gcmPreferencesProvider.get(), schedulerProviderProvider.get(), apiProvider.get());
    }

    public static BrochureStatsSenderFactory create(Provider<DeviceStore> gcmPreferencesProvider,
                                                    Provider<SchedulerProvider> schedulerProviderProvider,
                                                    Provider<BrochuresApi> apiProvider) {
        // Only stores the providers; nothing is resolved until get is called.
        return new BrochureStatsSenderFactory(gcmPreferencesProvider, schedulerProviderProvider, apiProvider);
    }

}
