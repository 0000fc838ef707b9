package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName

/**
 * One page of a brochure (a brochure's cover is a page too). hotspots is null when the page has
 * none. Open, so that pages that are not the brochure's own can extend it.
 */
open class Page(
    val id: String,
    @SerializedName("image_url") val imageUrl: String,
    val hotspots: List<Hotspot>?
)
