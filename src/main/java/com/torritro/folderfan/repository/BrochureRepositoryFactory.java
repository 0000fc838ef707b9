/*
 * Dagger factory that builds a new BrochureRepository on every get call, from the brochures API
 * and the scheduler provider. The providers are stored unresolved and are asked for their values
 * only inside get.
 */
package com.torritro.folderfan.repository;

import com.torritro.folderfan.api.BrochuresApi;
import com.torritro.folderfan.common.SchedulerProvider;

public final class BrochureRepositoryFactory implements dagger.internal.Factory<BrochureRepository> {
    private final javax.inject.Provider<BrochuresApi> brochuresApiProvider;
    private final javax.inject.Provider<SchedulerProvider> schedulerProviderProvider;

    @Override
    public BrochureRepository get() {
        // The two arguments follow the BrochureRepository constructor order, API first and then
        // scheduler provider.
        return new BrochureRepository(this.brochuresApiProvider.get(), this.schedulerProviderProvider.get());
    }

    public static BrochureRepositoryFactory create(javax.inject.Provider<BrochuresApi> brochuresApiProvider, javax.inject.Provider<SchedulerProvider> schedulerProviderProvider) {
        return new BrochureRepositoryFactory(brochuresApiProvider, schedulerProviderProvider);
    }

    public BrochureRepositoryFactory(javax.inject.Provider<BrochuresApi> brochuresApiProvider, javax.inject.Provider<SchedulerProvider> schedulerProviderProvider) {
        super();
        this.brochuresApiProvider = brochuresApiProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }
}
