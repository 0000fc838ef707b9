package com.torritro.folderfan.repository;

import com.torritro.folderfan.api.ShopsApi;
import com.torritro.folderfan.common.SchedulerProvider;

/**
 * Builds a new ShopRepository on every get(). Argument order must match the ShopRepository
 * constructor: shops API first, scheduler provider second.
 */
public final class ShopRepositoryFactory implements g.b.c_2<ShopRepository> {
    private final j.a.a<ShopsApi> shopsApiProvider;
    private final j.a.a<SchedulerProvider> schedulerProviderProvider;

    @Override
    public ShopRepository get() {
        return new ShopRepository(this.shopsApiProvider.get(), this.schedulerProviderProvider.get());
    }

    public static ShopRepositoryFactory create(j.a.a<ShopsApi> shopsApiProvider, j.a.a<SchedulerProvider> schedulerProviderProvider) {
        return new ShopRepositoryFactory(shopsApiProvider, schedulerProviderProvider);
    }

    public ShopRepositoryFactory(j.a.a<ShopsApi> shopsApiProvider, j.a.a<SchedulerProvider> schedulerProviderProvider) {
        super();
        this.shopsApiProvider = shopsApiProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }
}
