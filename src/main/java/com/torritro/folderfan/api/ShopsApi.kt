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
}
