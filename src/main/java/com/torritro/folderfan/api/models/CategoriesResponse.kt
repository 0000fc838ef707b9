/*
 * Holds the list of Category objects under the categories key.
 */
package com.torritro.folderfan.api.models

data class CategoriesResponse(
    val categories: List<Category>
)
