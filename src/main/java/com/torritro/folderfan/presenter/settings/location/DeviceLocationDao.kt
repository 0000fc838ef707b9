package com.torritro.folderfan.presenter.settings.location

import android.content.Context
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.torritro.folderfan.common.lastKnownLocationFlowable
import com.torritro.folderfan.common.mapRightValues
import io.reactivex.Flowable
import org.funktionale.either.Either
import javax.inject.Inject

/**
 * Where the device is: the first fix of the fused location provider once the location settings
 * allow it, as an address with no name. Settings that the user can change come as a
 * RESOLUTION_REQUIRED LocationException.
 */
class DeviceLocationDao @Inject constructor(private val context: Context) {

    fun getDeviceLocation(): Flowable<Either<Throwable, Address>> {
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10_000L).build()
        return LocationServices.getSettingsClient(context)
                .checkLocationSettings(LocationSettingsRequest.Builder().addLocationRequest(request).build())
                .lastKnownLocationFlowable(LocationServices.getFusedLocationProviderClient(context), request)
                .take(1)
                .mapRightValues { Address(it.latitude, it.longitude, "", null, null, null) }
    }
}
