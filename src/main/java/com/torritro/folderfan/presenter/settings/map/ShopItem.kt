package com.torritro.folderfan.presenter.settings.map

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.torritro.folderfan.presenter.settings.location.Address
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

/**
 * A shop in the bottom sheet of the map. A tap on it ([clicks]) asks for the way to [location]
 * through [navigation].
 */
class ShopItem(
    val id: String,
    val name: String,
    val address: String,
    val cityWithZipCode: String,
    val distanceInKm: Double,
    val iconUrl: String?,
    val location: Location,
    val clicks: PublishProcessor<ShopItem>,
    navigation: FlowableProcessor<Location>,
    val position: ItemPosition
) : BaseAdapterItem {

    init {
        clicks.map { it.location }.subscribe(navigation::onNext)
    }

    override fun adapterId() = id.hashCode().toLong()

    override fun matches(item: BaseAdapterItem) = item is ShopItem && item.id == id

    override fun same(item: BaseAdapterItem) = item is ShopItem && item.id == id && item.position == position
}

/** The map position as an address with no name. */
fun LatLng.toAddress() = Address(latitude, longitude, "", null, null, null)
