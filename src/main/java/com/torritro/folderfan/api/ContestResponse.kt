/*
 * Holds one contest as Gson reads it from JSON, with each property bound to a snake_case key by
 * its annotation. Most properties default to an empty string, zero or false when built in Kotlin.
 */
package com.torritro.folderfan.api

import com.google.gson.annotations.SerializedName

data class ContestResponse(
    @SerializedName("starts_at") val startsAt: Long = 0,

    @SerializedName("logo_url") val logoUrl: String = "",
    @SerializedName("description") val description: String  = "",

    @SerializedName("shop_name") val shopName: String  = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("conditions_url") val conditionsUrl: String?  = "",

    @SerializedName("newsletter_label") val newsletterLabel: String?  = "",
    @SerializedName("shop_id") val shopId: String = "",

    @SerializedName("conditions_label") val conditionsLabel: ConditionsLabel?,

    @SerializedName("ends_at") val endsAt: Long = 0,


    @SerializedName("id") val id: String = "",

    @SerializedName("shop_radius") val shopRadius: Int = 0,

    @SerializedName("live") val live: Boolean = false,
)
