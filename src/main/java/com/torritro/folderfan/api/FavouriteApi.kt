/*
 * Declares Retrofit calls that add, remove and list favourite shops and load shops and brochures,
 * each returning an RxJava Single that emits one parsed response or an error. The add, delete and
 * brochure-list calls share the v3/favourites path and differ by HTTP method and suffix.
 */
package com.torritro.folderfan.api

import com.torritro.folderfan.api.models.BrochuresResponse
import com.torritro.folderfan.api.models.ShopResponse
import com.torritro.folderfan.api.models.ShopsIdResponse

import io.reactivex.Single

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FavouriteApi {


    @POST("v3/favourites")
    fun addFavouriteShop(
            @Query("id") shopId: String,
            @Query("notify") bool: Boolean = false
    ): Single<ShopsIdResponse>


    /**
     * Each id is sent as a repeated ids[] query parameter, so ["a","b"] becomes ids[]=a&ids[]=b;
     * notify defaults to false.
     */
    @POST("v3/favourites")
    fun addFavouriteShops(
            @Query("ids[]") shopIds: List<String>,
            @Query("notify") bool: Boolean = false
    ): Single<ShopsIdResponse>


    @DELETE("v3/favourites/{id}")
    fun deleteShopFromFavourites(@Path("id") shopId: String): Single<ShopsIdResponse>



    @GET("v3/favourites")
    fun loadFavouriteBrochures(): Single<BrochuresResponse>

    @GET("v3/favourites/shops")
    fun loadFavouriteShops(): Single<ShopsIdResponse>

    @GET("v3/shops")
    fun loadShops(@Query("page") page: Int): Single<ShopResponse>


    /**
     * Shop ids come as one string the caller formats. At most 300 brochures are requested unless
     * another limit is passed, and unlike the others this path has no v3 prefix.
     */
    @GET("brochures")
    fun loadBrochuresForSpecificShops(
            @Query("shop_ids") shopIds: String,
            @Query("limit") limit: Int = 300) : Single<BrochuresResponse>


}
