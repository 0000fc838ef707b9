package com.torritro.folderfan.repository

import com.google.android.gms.maps.model.LatLngBounds
import com.torritro.folderfan.api.ShopsApi
import com.torritro.folderfan.api.models.Shop
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.presenter.settings.location.Address
import io.reactivex.Single

/**
 * Shops for the map: those inside the visible area, nearest to the address first.
 */
class MapDao @javax.inject.Inject constructor(
    private val shopsApi: ShopsApi,
    private val schedulerProvider: SchedulerProvider
) {
    fun getShops(bounds: LatLngBounds, address: Address): Single<List<Shop>> = shopsApi
        .shopsInArea(
            bounds.southwest.latitude, bounds.southwest.longitude,
            bounds.northeast.latitude, bounds.northeast.longitude,
            address.latitude ?: 0.0, address.longitude ?: 0.0
        )
        .subscribeOn(schedulerProvider.ioScheduler())
        .map { it.shops }
}
