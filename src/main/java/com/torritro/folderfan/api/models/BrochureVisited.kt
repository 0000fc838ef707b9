package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName

data class BrochureVisited(
    @SerializedName("device_id") val deviceId: String,
    val source: BrochureOpenSource
)
