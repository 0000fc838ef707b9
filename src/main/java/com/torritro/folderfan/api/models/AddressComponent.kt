package com.torritro.folderfan.api.models

/**
 * A component can carry several types, so more than one check may be true.
 */
data class AddressComponent(val longName: String, val shortName: String, private val types: List<String>) {
  fun hasLocality() = types.contains("locality")
  fun hasCountryCode() = types.contains("country")
  fun hasPostalCode() = types.contains("postal_code")
}
