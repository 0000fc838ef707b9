/*
 * A device's visit at one latitude and longitude pair.
 */
package com.torritro.folderfan.api.models

data class Visit(
    val deviceUid: String,
    val lat: Double,
    val lon: Double
)
