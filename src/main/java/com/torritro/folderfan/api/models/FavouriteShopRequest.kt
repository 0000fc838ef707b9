package com.torritro.folderfan.api.models

data class FavouriteShopRequest(
    val shopId: String,
    val newsletterDecision: Boolean
)
