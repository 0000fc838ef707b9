/*
 * Describes a tagged product with its name, prices before and after discount and an optional
 * discount percent.
 */
package com.torritro.folderfan.api.models

data class ProductTag(
    val description: String?,
    val discount_percent: Float?,
    val id: String,
    val name: String,
    val price_after_discount: Float,
    val price_before_discount: Float
)
