/*
 * Dagger factory that builds a new ShopRepository on every get call, from the shops API and the
 * scheduler provider. The providers are resolved only inside get, in constructor order.
 */
package com.torritro.folderfan.repository;

import com.torritro.folderfan.api.ShopsApi;
import com.torritro.folderfan.common.SchedulerProvider;

public final class ShopRepositoryFactory implements dagger.internal.Factory<ShopRepository> {
    private final javax.inject.Provider<ShopsApi> shopsApiProvider;
    private final javax.inject.Provider<SchedulerProvider> schedulerProviderProvider;

    @Override
    public ShopRepository get() {
        // A new instance on every call, with no caching here.
        return new ShopRepository(this.shopsApiProvider.get(), this.schedulerProviderProvider.get());
    }

    public static ShopRepositoryFactory create(javax.inject.Provider<ShopsApi> shopsApiProvider, javax.inject.Provider<SchedulerProvider> schedulerProviderProvider) {
        return new ShopRepositoryFactory(shopsApiProvider, schedulerProviderProvider);
    }

    public ShopRepositoryFactory(javax.inject.Provider<ShopsApi> shopsApiProvider, javax.inject.Provider<SchedulerProvider> schedulerProviderProvider) {
        super();
        this.shopsApiProvider = shopsApiProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }
}
