package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName

/**
 * Response object for similar brochures
 */
data class SimilarBrochuresResponse(
    val brochures: List<Brochure> = emptyList(),

    @SerializedName("total_count")
    val totalCount: Int?
)
