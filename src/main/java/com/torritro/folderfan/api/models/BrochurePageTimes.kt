package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName

/**
 * Seconds spent on each page, keyed by page id.
 */
data class BrochurePageTimes(
    @SerializedName("device_id") val deviceId: String,
    val pages: Map<String, Float>
)
