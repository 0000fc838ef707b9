package com.torritro.folderfan.api.models

/**
 * Every list defaults to empty, so the no-arg constructor stands for "no results".
 */
data class SearchResponse(
    val shops: List<Shop> = emptyList(),
    val brochures: List<Brochure> = emptyList(),
    val products: List<ProductTag> = emptyList()
)
