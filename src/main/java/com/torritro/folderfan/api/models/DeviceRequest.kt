package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName

/**
 * A change to a device's record: its push token, whether it gets the general alert, its badge
 * count, whether the newsletter goes to an e-mail address. Null fields are left out of the JSON.
 */
data class DeviceRequest(
    @SerializedName("push_token") val pushToken: String? = null,
    @SerializedName("general_alert") val generalAlert: Boolean? = null,
    @SerializedName("badge") val badge: Int? = null,
    @SerializedName("newsletter") val newsletter: Boolean? = null,
    @SerializedName("newsletter_email") val newsletterEmail: String? = null
)
