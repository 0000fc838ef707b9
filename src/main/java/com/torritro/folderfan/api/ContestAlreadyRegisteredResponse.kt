/*
 * Error body that Gson reads when a contest registration already exists.
 */
package com.torritro.folderfan.api

import com.google.gson.annotations.SerializedName

data class ContestAlreadyRegisteredResponse(
        @SerializedName("error") val error: String
)
