/*
 * Helpers around the location stream. lastKnownLocationFlowable wraps LastLocationSource with
 * LATEST backpressure, so a slow consumer sees only the newest location. It then turns values and
 * errors into Either items and shares one upstream among subscribers. toLocationError sorts any
 * throwable into a LocationError. passIfResolvableError narrows an error stream down to the
 * exceptions a user can resolve.
 */
package com.torritro.folderfan.common

import android.annotation.SuppressLint
import android.location.Location
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStates
import com.torritro.folderfan.common.LocationError.API_ERROR
import com.torritro.folderfan.common.LocationError.LOCATION_NOT_FOUND
import com.torritro.folderfan.common.LocationError.PERMISSION_DENIED
import com.google.android.gms.tasks.Task
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import org.funktionale.either.Either
import retrofit2.HttpException

/**
 * Builds a one-line log summary as present and usable pairs for BLE, GPS, location and network
 * location; the settings success listener logs it.
 */
internal fun describeSettingsStates(states: LocationSettingsStates): String =
    states.run {
        "ble ${isBlePresent()} ${isBleUsable()}, " +
        "gps ${isGpsPresent()} ${isGpsUsable()}, " +
        "loc ${isLocationPresent()} ${isLocationUsable()}, " +
        "net ${isNetworkLocationPresent()} ${isNetworkLocationUsable()}"
    }

/**
 * Order matters because a LocationException keeps its own error first. An HTTP 404 maps to
 * LOCATION_NOT_FOUND, while any other HTTP code, such as 500, falls through to API_ERROR.
 */
internal fun Throwable.toLocationError(): LocationError = when {
    this is LocationException -> error
    this is HttpException && code() == 404 -> LOCATION_NOT_FOUND
    this is PermissionDeniedException -> PERMISSION_DENIED
    else -> API_ERROR
}

/**
 * replay(1) returns a connectable flowable. refCount connects it on the first subscriber and shares it
 * among later ones.
 */
@SuppressLint("MissingPermission")
fun Task<LocationSettingsResponse>.lastKnownLocationFlowable(
    client: FusedLocationProviderClient,
    locationRequest: LocationRequest
): Flowable<Either<Throwable, Location>> =
    Flowable.create(LastLocationSource(this, client, locationRequest), BackpressureStrategy.LATEST)
        .let { EitherRxKt.flowableMapToEitherWithError(it) }
        .replay(1)
        .refCount()

/**
 * Keeps only LocationExceptions carrying RESOLUTION_REQUIRED and replaces each with its cause as a
 * ResolvableApiException.
 */
fun Flowable<Throwable>.passIfResolvableError(): Flowable<ResolvableApiException> =
    this.filter(ResolutionRequiredPredicate.Companion.resolutionRequiredFilter)
        .map(ResolvableErrorMapper.Companion.errorMapper)
