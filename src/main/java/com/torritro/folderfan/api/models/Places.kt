package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName
import com.torritro.folderfan.common.LocationError
import com.torritro.folderfan.presenter.settings.location.Address

/*
 * The places host's answers: the predictions for a typed text, and a place's details.
 */

data class PlacePrediction(val description: String, @SerializedName("place_id") val placeId: String)

data class PlacePredictions(val predictions: List<PlacePrediction>)

data class PlaceLocation(val lat: Double, val lng: Double)

data class PlaceGeometry(val location: PlaceLocation)

data class Place(
    @SerializedName("place_id") val placeId: String,
    @SerializedName("formatted_address") val formattedAddress: String,
    val geometry: PlaceGeometry,
    @SerializedName("address_components") val addressComponents: List<AddressComponent>
)

/** result is null when the host knows no such place. */
data class PlaceDetails(val result: Place?) {

    fun toAddress(): Address = result?.run {
        Address(geometry.location.lat, geometry.location.lng, formattedAddress, placeId,
            addressComponents.firstOrNull { it.hasCountryCode() }?.shortName,
            addressComponents.firstOrNull { it.hasPostalCode() }?.longName)
    } ?: throw LocationError.LOCATION_NOT_FOUND.toException()
}
