package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName

/**
 * One hotspot event of a brochure (e.g. "open"), built whole by the caller.
 */
data class HotspotStat(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("hotspot_id") val hotspotId: String,
    val event: String
)
