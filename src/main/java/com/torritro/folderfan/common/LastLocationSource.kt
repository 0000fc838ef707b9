package com.torritro.folderfan.common

import android.annotation.SuppressLint
import android.location.Location
import android.os.Looper
import com.google.android.gms.common.api.b
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.j_2
import com.google.android.gms.location.q
import com.torritro.folderfan.common.LocationError.CANNOT_GET_LOCATION
import com.torritro.folderfan.common.LocationError.MANUAL_INTERVENTION_REQUIRED
import com.torritro.folderfan.common.LocationError.RESOLUTION_REQUIRED
import f.d.b.c.i.d_2
import f.d.b.c.i.e_2
import f.d.b.c.i.h_2
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

/**
 * Emits locations only after settingsTask succeeds. A settings failure ends the stream with an
 * error instead.
 */
@SuppressLint("MissingPermission")
internal class LastLocationSource(
    private val settingsTask: h_2<q>,
    private val client: j_2,
    private val locationRequest: LocationRequest) : FlowableOnSubscribe<Location> {

    private class SettingsFailureListener(private val emitter: FlowableEmitter<Location>) :
        d_2 {

        override fun a(exception: Exception) {
            o.a.a.b(exception, "Location settings are not satisfied")
            // Status code 6: the settings can be fixed by a user resolution
            if (exception is b
                && exception.a() == 6) {
                // The original exception is kept so a subscriber can start the user resolution.
                emitter.onError(RESOLUTION_REQUIRED.toException(resolvable = exception))
            } else {
                emitter.onError(exception)
            }
        }
    }

    private inner class SettingsSuccessListener(private val emitter: FlowableEmitter<Location>) :
        e_2<q> {
        override fun a(result: q) {
            result.b().run {
                o.a.a.a("Location settings are satisfied ${describeSettingsStates(this)}")
            }

            // Updates arrive on the looper of the thread that runs this listener.
            client.a(locationRequest, LocationUpdateCallback(), Looper.myLooper())
        }

        inner class LocationUpdateCallback : com.google.android.gms.location.m_2() {
            override fun a(result: LocationResult?) {
                o.a.a.e("Location result ${result?.p()}")
                // A null result ends the stream with an error, so no later results are emitted.
                if (result == null) {
                    emitter.onError(CANNOT_GET_LOCATION.toException())
                } else {
                    emitter.onNext(result.p())
                }
            }

            override fun a(availability: LocationAvailability?) {
                o.a.a.a("Location availability ${availability?.p()}")
                // A null availability is ignored. Only an explicit false from p() ends the stream.
                if (availability != null && !availability.p()) {
                    emitter.onError(MANUAL_INTERVENTION_REQUIRED.toException())
                }
            }
        }
    }


    override fun subscribe(emitter: FlowableEmitter<Location>) {
        // Both listeners share one emitter, and the task completes only one way, so only one path
        // runs.
        settingsTask.a(SettingsFailureListener(emitter))
        settingsTask.a(SettingsSuccessListener(emitter))
    }
}
