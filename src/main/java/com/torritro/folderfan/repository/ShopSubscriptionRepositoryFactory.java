/*
 * Dagger factory that builds a new ShopSubscriptionRepository on every get call from three
 * providers: the subscription API, a DeviceDao (held as subscriptionStoreProvider) and the
 * scheduler provider. create and the constructor only store the providers.
 */
package com.torritro.folderfan.repository;

import com.torritro.folderfan.api.ShopSubscriptionApi;
import com.torritro.folderfan.common.SchedulerProvider;

public final class ShopSubscriptionRepositoryFactory implements dagger.internal.Factory<ShopSubscriptionRepository> {
    private final javax.inject.Provider<ShopSubscriptionApi> shopSubscriptionApiProvider;
    private final javax.inject.Provider<DeviceDao> subscriptionStoreProvider;
    private final javax.inject.Provider<SchedulerProvider> schedulerProviderProvider;

    @Override
    public ShopSubscriptionRepository get() {
        // The arguments must follow the ShopSubscriptionRepository constructor order: API, then
        // DeviceDao, then scheduler provider.
        return new ShopSubscriptionRepository(this.shopSubscriptionApiProvider.get(), this.subscriptionStoreProvider.get(), this.schedulerProviderProvider.get());
    }

    public static ShopSubscriptionRepositoryFactory create(javax.inject.Provider<ShopSubscriptionApi> shopSubscriptionApiProvider, javax.inject.Provider<DeviceDao> subscriptionStoreProvider, javax.inject.Provider<SchedulerProvider> schedulerProviderProvider) {
        return new ShopSubscriptionRepositoryFactory(shopSubscriptionApiProvider, subscriptionStoreProvider, schedulerProviderProvider);
    }

    public ShopSubscriptionRepositoryFactory(javax.inject.Provider<ShopSubscriptionApi> shopSubscriptionApiProvider, javax.inject.Provider<DeviceDao> subscriptionStoreProvider, javax.inject.Provider<SchedulerProvider> schedulerProviderProvider) {
        super();
        this.shopSubscriptionApiProvider = shopSubscriptionApiProvider;
        this.subscriptionStoreProvider = subscriptionStoreProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }
}
