/*
 * Pairs an advertisement id with a device id, which Gson writes under snake_case keys.
 */
package com.torritro.folderfan.ads.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdStatistic(
    @SerializedName("advertisement_id")
    val advertisementId: String,

    @SerializedName("device_id")
    val deviceId: String,
)
