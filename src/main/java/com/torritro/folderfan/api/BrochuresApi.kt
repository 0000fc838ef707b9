package com.torritro.folderfan.api

import com.torritro.folderfan.api.models.Brochure
import com.torritro.folderfan.api.models.BrochurePageTimes
import com.torritro.folderfan.api.models.BrochureVisited
import com.torritro.folderfan.api.models.BrochuresResponse
import com.torritro.folderfan.api.models.HotspotStat
import com.torritro.folderfan.api.models.HotspotTimeRequest
import com.torritro.folderfan.api.models.ShopResponse
import com.torritro.folderfan.api.models.SimilarBrochuresResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BrochuresApi {

    @GET("brochures/{id}/similar")
    fun similarBrochures(@Path("id") brochureId: String, @Query("page") page: Int): Single<SimilarBrochuresResponse>

    /**
     * Newest first, one page per call.
     */
    @GET("brochures")
    fun recentBrochures(@Query("page") page: Int): Single<BrochuresResponse>

    /**
     * The brochures of one category, newest first.
     */
    @GET("brochures")
    fun categoryBrochures(@Query("category") categoryId: String): Single<BrochuresResponse>

    @GET("brochures/{id}")
    fun brochure(@Path("id") brochureId: String): Single<Brochure>

    @GET("brochures/{id}/shops")
    fun brochureShops(@Path("id") brochureId: String): Single<ShopResponse>

    /**
     * Only the shops near the given point, nearest first.
     */
    @GET("brochures/{id}/shops?strict=true")
    fun brochureShopsForStrictLocation(
        @Path("id") brochureId: String,
        @Query("lat") latitude: Double,
        @Query("lng") longitude: Double
    ): Single<ShopResponse>

    @POST("brochures/{id}/visits")
    fun brochureVisited(@Path("id") brochureId: String, @Body visit: BrochureVisited): Single<Response<Void>>

    @POST("brochures/{id}/page_times")
    fun sendBrochurePageTimes(@Path("id") brochureId: String, @Body times: BrochurePageTimes): Single<Response<Void>>

    @POST("brochures/{id}/hotspot_statistics")
    fun sendHotspotStatistics(@Path("id") brochureId: String, @Body stat: HotspotStat): Single<Response<Void>>

    @POST("hotspots/times")
    fun sendHotspotTime(@Body time: HotspotTimeRequest): Single<Response<Void>>
}
