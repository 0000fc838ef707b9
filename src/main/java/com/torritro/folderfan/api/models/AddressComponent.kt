/*
 * Wraps one address part with its long and short names and checks its private type tags by exact
 * string match for locality, country or postal code.
 */
package com.torritro.folderfan.api.models

import com.google.gson.annotations.SerializedName

data class AddressComponent(@SerializedName("long_name") val longName: String, @SerializedName("short_name") val shortName: String, private val types: List<String>) {
  fun hasLocality() = types.contains("locality")
  fun hasCountryCode() = types.contains("country")
  fun hasPostalCode() = types.contains("postal_code")
}
