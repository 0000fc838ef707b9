package com.torritro.folderfan.api.models

import android.location.Location
import com.google.android.gms.maps.model.LatLng

/*
 * Shop location texts and positions for the map; a missing location gives "" and 0.
 */

fun locationAddress(location: ShopLocation?): String = location?.address.orEmpty()

/** e.g. "9000 Gent" */
fun locationCityWithZipCode(location: ShopLocation?): String =
    listOfNotNull(location?.zipCode, location?.city).joinToString(" ")

fun distanceInKm(location: ShopLocation?): Double = (location?.distance ?: 0.0) / 1000

fun shopPosition(location: ShopLocation?): Location = Location("").apply {
    latitude = location?.lat ?: 0.0
    longitude = location?.lng ?: 0.0
}

fun locationLngLat(location: ShopLocation?): LatLng = LatLng(location?.lat ?: 0.0, location?.lng ?: 0.0)
