package com.torritro.folderfan.api.models

/**
 * distance is in metres from the location the request was made for.
 */
data class ShopLocation(
    val lat: Double?,
    val lng: Double?,
    val distance: Double
)
