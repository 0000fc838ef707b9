package com.torritro.folderfan.api.models

/**
 * A linked area of a page; x and width are fractions of the page width.
 */
data class Hotspot(
    val id: String,
    val x: Float,
    val width: Float,
    val url: String
)
