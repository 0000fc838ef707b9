package com.torritro.folderfan.api

import com.torritro.folderfan.api.models.PlaceDetails
import com.torritro.folderfan.api.models.PlacePredictions
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/** The places host: places whose name holds the typed text, and a place's details. */
interface PlacesApi {

    @GET("place/autocomplete/json")
    fun autocomplete(@Query("input") input: String): Single<PlacePredictions>

    @GET("place/details/json")
    fun details(@Query("placeid") placeId: String): Single<PlaceDetails>
}
