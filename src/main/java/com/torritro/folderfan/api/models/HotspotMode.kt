/*
 * Lists how hotspots behave; Gson maps each JSON string to a constant through SerializedName,
 * which matches the value field.
 */
package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName

enum class HotspotMode(val value: String) {
    @SerializedName("disabled") DISABLED("disabled"),
    @SerializedName("links") LINKS("links"),
    @SerializedName("products_with_link") PRODUCTS_WITH_LINK("products_with_link"),
    @SerializedName("products_without_link") PRODUCTS_WITHOUT_LINK("products_without_link"),
}
