package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName

data class HotspotTimeRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("hotspot_id") val hotspotId: String,
    val time: Float
)
