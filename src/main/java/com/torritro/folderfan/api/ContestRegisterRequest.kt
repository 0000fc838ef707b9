/*
 * Contest registration body that Gson writes with snake_case keys. The description and contest id
 * default to empty strings when callers leave them out.
 */
package com.torritro.folderfan.api

import com.google.gson.annotations.SerializedName

data class ContestRegisterRequest (
        @SerializedName("first_name") val firstName: String,
        @SerializedName("last_name") val lastName: String,
        @SerializedName("email") val email: String,
        @SerializedName("subscribe_newsletter") val newsletterSubscription: Boolean,
        @SerializedName("subscription_description") val subscriptionDescription: String? = "",
        @SerializedName("contest_id") val contestId: String = ""
)
