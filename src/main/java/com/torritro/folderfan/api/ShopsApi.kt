package com.torritro.folderfan.api

import com.torritro.folderfan.api.models.ShopResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface ShopsApi {

    /**
     * The key is repeated per id, e.g. ids[]=a&ids[]=b.
     */
    @GET("shops")
    fun specificShops(@Query("ids[]") shopIds: List<String>): Single<ShopResponse>

    /**
     * The shops inside the area, with their distance from lat/lng, nearest first.
     */
    @GET("shops/area")
    fun shopsInArea(
        @Query("south") south: Double,
        @Query("west") west: Double,
        @Query("north") north: Double,
        @Query("east") east: Double,
        @Query("lat") latitude: Double,
        @Query("lng") longitude: Double
    ): Single<ShopResponse>
}
