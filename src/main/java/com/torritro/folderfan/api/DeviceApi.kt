package com.torritro.folderfan.api

import com.torritro.folderfan.api.models.DeviceRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The server's record of a device, which it sends pushes to.
 */
interface DeviceApi {

    /**
     * Creates the record or updates it; the fields left null in the request stay as they are.
     */
    @PUT("devices/{id}")
    fun updateDevice(@Path("id") deviceId: String, @Body request: DeviceRequest): Single<Unit>
}
