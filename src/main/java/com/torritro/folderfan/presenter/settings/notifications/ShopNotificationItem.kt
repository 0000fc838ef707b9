package com.torritro.folderfan.presenter.settings.notifications

import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import io.reactivex.processors.FlowableProcessor

/** The notification switch of one favourite shop; a toggle sends the wanted state to [subject]. */
class ShopNotificationItem(
    val shopId: String,
    val shopName: String,
    private val selected: Boolean,
    private val subject: FlowableProcessor<ShopWithSubscription>
) : BaseAdapterItem {

    val isSubscribed: Boolean
        get() = selected

    fun emitSubscription(subscribed: Boolean) = subject.onNext(ShopWithSubscription(shopId, shopName, subscribed))

    override fun adapterId() = shopId.hashCode().toLong()

    override fun matches(item: BaseAdapterItem) = item is ShopNotificationItem && item.shopId == shopId

    override fun same(item: BaseAdapterItem) = matches(item) && (item as ShopNotificationItem).shopName == shopName && item.selected == selected
}
