package com.torritro.folderfan.api.models

data class Category(
    val id: String,
    val name: String
)
