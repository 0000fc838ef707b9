/*
 * Gson model for a conditions label: template and raw text plus a link name and target. All fields
 * are nullable, so a JSON null reaches callers as null.
 */
package com.torritro.folderfan.api

import com.google.gson.annotations.SerializedName

data class ConditionsLabel(@SerializedName("template") val template: String? = "",
                           @SerializedName("raw") val raw : String? = "",
                           @SerializedName("link_name") val linkName: String? = "",
                           @SerializedName("link_to") val linkTo: String? = "")
