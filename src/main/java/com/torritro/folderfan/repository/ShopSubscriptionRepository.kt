package com.torritro.folderfan.repository

import com.torritro.folderfan.api.ShopSubscriptionApi
import com.torritro.folderfan.api.models.UpdateShopSubscriptionsRequest
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.singleMapToEitherWithError
import io.reactivex.Flowable
import io.reactivex.Single
import org.funktionale.either.Either

/**
 * The shops this device gets pushes for, kept on the server under DeviceDao's device id. Each
 * subscription of a stream sends its request again; failures arrive as Left.
 */
class ShopSubscriptionRepository(
    private val shopSubscriptionApi: ShopSubscriptionApi,
    private val deviceDao: DeviceDao,
    private val schedulerProvider: SchedulerProvider
) {
    val subscriptions: Flowable<Either<Throwable, List<String>>> =
        request { shopSubscriptionApi.subscriptions(deviceDao.deviceId).map { it.shops } }

    fun subscribe(shopId: String) = subscribeToShops(listOf(shopId))

    fun unsubscribe(shopId: String) = unsubscribeFromShops(listOf(shopId))

    fun subscribeToShops(shopIds: List<String>): Flowable<Either<Throwable, Unit>> =
        request { shopSubscriptionApi.updateSubscriptions(UpdateShopSubscriptionsRequest(deviceDao.deviceId, subscribe = shopIds)).map { Unit } }

    fun unsubscribeFromShops(shopIds: List<String>): Flowable<Either<Throwable, Unit>> =
        request { shopSubscriptionApi.updateSubscriptions(UpdateShopSubscriptionsRequest(deviceDao.deviceId, unsubscribe = shopIds)).map { Unit } }

    /**
     * Sets the device's badge count on the server back to 0.
     */
    fun clearBadge() = deviceDao.clearBadge()

    private fun <T : Any> request(call: () -> Single<T>): Flowable<Either<Throwable, T>> =
        Single.defer(call).subscribeOn(schedulerProvider.ioScheduler()).singleMapToEitherWithError().toFlowable()
}
