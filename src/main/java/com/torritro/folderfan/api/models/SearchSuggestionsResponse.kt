package com.torritro.folderfan.api.models

/**
 * Every list defaults to empty, so the no-arg constructor stands for "no suggestions".
 */
data class SearchSuggestionsResponse(
    val shops: List<Shop> = emptyList(),
    val suggestions: List<String> = emptyList()
)
