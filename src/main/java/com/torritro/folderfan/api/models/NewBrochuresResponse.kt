/*
 * Holds a list of brochures and an optional total read from the brochures_count key.
 */
package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName

data class NewBrochuresResponse(
    val brochures: List<Brochure> = emptyList(),
    @SerializedName("brochures_count")
    val brochuresCount: Int?,
)
