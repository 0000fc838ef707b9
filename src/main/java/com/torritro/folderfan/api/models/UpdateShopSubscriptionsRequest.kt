/*
 * Request body listing the shops one device subscribes to and unsubscribes from; both lists
 * default to empty.
 */
package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName

data class UpdateShopSubscriptionsRequest(
    @field:SerializedName("device_id") val deviceId: String,
    val unsubscribe: List<String> = emptyList(),
    val subscribe: List<String> = emptyList()
)
