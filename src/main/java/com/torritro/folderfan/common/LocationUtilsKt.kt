package com.torritro.folderfan.common

import android.annotation.SuppressLint
import android.location.Location
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.j_2
import com.google.android.gms.location.q
import com.google.android.gms.location.s
import com.torritro.folderfan.common.LocationError.API_ERROR
import com.torritro.folderfan.common.LocationError.LOCATION_NOT_FOUND
import com.torritro.folderfan.common.LocationError.PERMISSION_DENIED
import f.d.b.c.i.h_2
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import retrofit2.HttpException

internal fun describeSettingsStates(states: s): String =
    states.run {
        "ble ${p()} ${u()}, " +
        "gps ${B()} ${F()}, " +
        "loc ${G()} ${H()}, " +
        "net ${J()} ${O()}"
    }

/**
 * Checks run in order. An HttpException other than 404, or any unmatched throwable, becomes
 * API_ERROR.
 */
internal fun Throwable.toLocationError(): LocationError = when {
    this is LocationException -> error
    this is HttpException && code() == 404 -> LOCATION_NOT_FOUND
    this is PermissionDeniedException -> PERMISSION_DENIED
    else -> API_ERROR
}

/**
 * c(1) returns a connectable flowable. refCount connects it on the first subscriber and shares it
 * among later ones.
 */
@SuppressLint("MissingPermission")
fun h_2<q>.lastKnownLocationFlowable(
    client: j_2,
    locationRequest: LocationRequest
): Flowable<n.b.a.a<Throwable, Location>> =
    Flowable.create(LastLocationSource(this, client, locationRequest), BackpressureStrategy.LATEST)
        .mapToEitherWithError()
        .c(1)
        .refCount()

/**
 * Keeps only RESOLUTION_REQUIRED LocationExceptions, then unwraps their cause as
 * ResolvableApiException.
 */
fun Flowable<Throwable>.passIfResolvableError(): Flowable<ResolvableApiException> =
    this.filter(ResolutionRequiredPredicate.Companion.resolutionRequiredFilter)
        .map(ResolvableErrorMapper.Companion.errorMapper)
