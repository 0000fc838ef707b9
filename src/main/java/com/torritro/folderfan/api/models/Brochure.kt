package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName

/**
 * A brochure of one shop. activeFrom and expireAfter are in seconds; regional brochures are shown
 * only for a set address. pages are the brochure's pages in order, the cover first.
 */
data class Brochure(
    val id: String,
    val shop: Shop,
    val cover: Page,
    @SerializedName("active_from") val activeFrom: Long,
    @SerializedName("expire_after") val expireAfter: Long,
    val regional: Boolean,
    @SerializedName("interactive") val isInteractive: Boolean,
    @SerializedName("show_ads") val showAds: Boolean,
    val pages: List<Page>? = null
)
