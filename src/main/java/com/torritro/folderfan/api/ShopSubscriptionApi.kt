package com.torritro.folderfan.api

import com.torritro.folderfan.api.models.ShopsIdResponse
import com.torritro.folderfan.api.models.UpdateShopSubscriptionsRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Push subscriptions of a device to shops; both calls answer with the shops the device is then
 * subscribed to.
 */
interface ShopSubscriptionApi {

    @GET("subscriptions")
    fun subscriptions(@Query("device_id") deviceId: String): Single<ShopsIdResponse>

    @PUT("subscriptions")
    fun updateSubscriptions(@Body request: UpdateShopSubscriptionsRequest): Single<ShopsIdResponse>
}
