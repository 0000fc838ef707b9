package com.torritro.folderfan.common

/** A [LocationError] carried through an error channel; [cause] is the exception behind it, if any. */
class LocationException(val error: LocationError, cause: Throwable? = null) : RuntimeException(error.name, cause)
