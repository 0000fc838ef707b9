package com.torritro.folderfan.api.models

data class ShopResponse(
    val shops: List<Shop>
)
