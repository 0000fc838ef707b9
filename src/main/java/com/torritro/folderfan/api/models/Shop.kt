package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName

/**
 * location is null when the server knows no address for the shop.
 */
data class Shop(
    val id: String,
    val name: String,
    @SerializedName("icon_url") val iconUrl: String?,
    val location: ShopLocation?,
    @SerializedName("website_url") val websiteUrl: String?,
    @SerializedName("brochures_count") val brochuresCount: Int
)
