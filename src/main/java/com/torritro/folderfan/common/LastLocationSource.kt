/*
 * Streams device locations into an Rx Flowable once the location settings check passes. Each
 * subscription attaches a failure listener and a success listener to the settings task. A failure
 * ends the stream with an error, and a resolvable status becomes RESOLUTION_REQUIRED. A success
 * starts fused location updates whose callback emits each result's last location. Cancelling the
 * subscription stops the updates, and the stream fails with MANUAL_INTERVENTION_REQUIRED once
 * location reports as unavailable.
 */
package com.torritro.folderfan.common

import android.annotation.SuppressLint
import android.location.Location
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationSettingsResponse
import com.torritro.folderfan.common.LocationError.CANNOT_GET_LOCATION
import com.torritro.folderfan.common.LocationError.MANUAL_INTERVENTION_REQUIRED
import com.torritro.folderfan.common.LocationError.RESOLUTION_REQUIRED
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import timber.log.Timber

@SuppressLint("MissingPermission")
internal class LastLocationSource(
    private val settingsTask: Task<LocationSettingsResponse>,
    private val client: FusedLocationProviderClient,
    private val locationRequest: LocationRequest) : FlowableOnSubscribe<Location> {

    private class SettingsFailureListener(private val emitter: FlowableEmitter<Location>) :
        OnFailureListener {

        override fun onFailure(exception: Exception) {
            Timber.w(exception, "Location settings are not satisfied")
            // Status code 6: the settings can be fixed by a user resolution
            if (exception is ApiException
                && exception.statusCode == 6) {
                // ResolutionRequiredPredicate matches this error kind. ResolvableErrorMapper then
                // casts the resulting exception's cause to ResolvableApiException so the caller
                // can start the user resolution.
                emitter.onError(RESOLUTION_REQUIRED.toException(resolvable = exception))
            } else {
                emitter.onError(exception)
            }
        }
    }

    /**
     * It is an inner class so it can reach the outer source's client and locationRequest when it
     * starts updates.
     */
    private inner class SettingsSuccessListener(private val emitter: FlowableEmitter<Location>) :
        OnSuccessListener<LocationSettingsResponse> {
        override fun onSuccess(result: LocationSettingsResponse) {
            result.locationSettingsStates!!.run {
                Timber.d("Location settings are satisfied ${describeSettingsStates(this)}")
            }

            val callback = LocationUpdateCallback()
            // Looper.myLooper() is the looper of the thread running onSuccess, so the location
            // callbacks are delivered on that same thread.
            client.requestLocationUpdates(locationRequest, callback, Looper.myLooper())
            // Without this, disposing the subscription would leave the callback registered and
            // location updates would keep running. It is set only after the settings succeed, so
            // before that point there is nothing to remove.
            emitter.setCancellable { client.removeLocationUpdates(callback) }
        }

        /**
         * It is nested inside the success listener so every update reaches the same emitter that
         * the subscription owns.
         */
        inner class LocationUpdateCallback : com.google.android.gms.location.LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                Timber.w("Location result ${result?.lastLocation}")
                if (result == null) {
                    emitter.onError(CANNOT_GET_LOCATION.toException())
                } else {
                    // Only the newest location of each batch is emitted, and any earlier locations
                    // in the same result are dropped.
                    emitter.onNext(result.lastLocation!!)
                }
            }

            override fun onLocationAvailability(availability: LocationAvailability) {
                Timber.d("Location availability ${availability?.isLocationAvailable}")
                // A null availability is ignored. Only an explicit false from isLocationAvailable ends the stream.
                if (availability != null && !availability.isLocationAvailable) {
                    emitter.onError(MANUAL_INTERVENTION_REQUIRED.toException())
                }
            }
        }
    }


    /**
     * Each subscription adds its own pair of listeners to the task. The task finishes once, so
     * only one of the pair runs, depending on whether the settings check fails or succeeds.
     */
    override fun subscribe(emitter: FlowableEmitter<Location>) {
        settingsTask.addOnFailureListener(SettingsFailureListener(emitter))
        settingsTask.addOnSuccessListener(SettingsSuccessListener(emitter))
    }
}
