package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName

/**
 * distance is in metres from the location the request was made for.
 */
data class ShopLocation(
    val lat: Double?,
    val lng: Double?,
    val distance: Double,
    val address: String?,
    val city: String?,
    @SerializedName("zip_code") val zipCode: String?
)
