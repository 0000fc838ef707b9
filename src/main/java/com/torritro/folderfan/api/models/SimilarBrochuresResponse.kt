package com.torritro.folderfan.api.models

import jsonannotations.JsonFieldName

/**
 * Response object for similar brochures
 */
data class SimilarBrochuresResponse(
    val brochures: List<Brochure> = emptyList(),

    @JsonFieldName("total_count")
    val totalCount: Int?
)
