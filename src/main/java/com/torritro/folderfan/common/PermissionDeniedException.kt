package com.torritro.folderfan.common

/** The user did not grant the location permission. */
class PermissionDeniedException : RuntimeException("Location permission denied")
