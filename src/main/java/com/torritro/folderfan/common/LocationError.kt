package com.torritro.folderfan.common

/** Why the device location, or the shops near it, could not be shown. */
enum class LocationError {
    CANNOT_GET_LOCATION,
    MANUAL_INTERVENTION_REQUIRED,
    RESOLUTION_REQUIRED,
    API_ERROR,
    LOCATION_NOT_FOUND,
    PERMISSION_DENIED,
    EMPTY;

    /** This error as a [LocationException]; [resolvable] becomes its cause, for the user resolution. */
    fun toException(resolvable: Exception? = null): Throwable = LocationException(this, resolvable)
}
