package com.torritro.folderfan.api.models

/**
 * The ids of the user's favourite shops after the request.
 */
data class ShopsIdResponse(
    val shops: List<String>
)
