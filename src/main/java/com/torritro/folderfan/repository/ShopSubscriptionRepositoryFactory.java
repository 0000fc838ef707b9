package com.torritro.folderfan.repository;

import com.torritro.folderfan.api.ShopSubscriptionApi;
import com.torritro.folderfan.common.SchedulerProvider;

/**
 * Builds a new ShopSubscriptionRepository on every get() and takes one value from each provider.
 * Whether those values are shared is up to the providers.
 */
public final class ShopSubscriptionRepositoryFactory implements g.b.c_2<ShopSubscriptionRepository> {
    private final j.a.a<ShopSubscriptionApi> shopSubscriptionApiProvider;
    private final j.a.a<DeviceDao> subscriptionStoreProvider;
    private final j.a.a<SchedulerProvider> schedulerProviderProvider;

    @Override
    public ShopSubscriptionRepository get() {
        // Argument order must match the ShopSubscriptionRepository constructor: API, DeviceDao,
        // then scheduler provider.
        return new ShopSubscriptionRepository(this.shopSubscriptionApiProvider.get(), this.subscriptionStoreProvider.get(), this.schedulerProviderProvider.get());
    }

    public static ShopSubscriptionRepositoryFactory create(j.a.a<ShopSubscriptionApi> shopSubscriptionApiProvider, j.a.a<DeviceDao> subscriptionStoreProvider, j.a.a<SchedulerProvider> schedulerProviderProvider) {
        return new ShopSubscriptionRepositoryFactory(shopSubscriptionApiProvider, subscriptionStoreProvider, schedulerProviderProvider);
    }

    public ShopSubscriptionRepositoryFactory(j.a.a<ShopSubscriptionApi> shopSubscriptionApiProvider, j.a.a<DeviceDao> subscriptionStoreProvider, j.a.a<SchedulerProvider> schedulerProviderProvider) {
        super();
        this.shopSubscriptionApiProvider = shopSubscriptionApiProvider;
        this.subscriptionStoreProvider = subscriptionStoreProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }
}
