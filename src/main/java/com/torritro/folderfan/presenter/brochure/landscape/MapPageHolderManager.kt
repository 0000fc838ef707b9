package com.torritro.folderfan.presenter.brochure.landscape

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R
import com.torritro.folderfan.api.models.Shop
import com.torritro.folderfan.common.adapter.AdapterItem
import org.reactivestreams.Subscriber
import javax.inject.Inject

/** The shop's page: its address, with buttons to navigate there and to open its website. */
class MapPageHolderManager @Inject constructor() : ViewHolderManager {

    data class Item(val shop: Shop, val navigateClicks: Subscriber<Shop>, val websiteClicks: Subscriber<Shop>) :
        AdapterItem<String>(shop.id)

    override fun matches(item: BaseAdapterItem) = item is Item

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): ViewHolderManager.BaseViewHolder<*> =
        object : ViewHolderManager.BaseViewHolder<Item>(inflater.inflate(R.layout.item_shop_page, parent, false)) {
            override fun bind(item: Item) {
                val location = item.shop.location
                itemView.findViewById<SimpleDraweeView>(R.id.shop_page_icon).setImageURI(item.shop.iconUrl)
                itemView.findViewById<TextView>(R.id.shop_page_name).text = item.shop.name
                itemView.findViewById<TextView>(R.id.shop_page_address).text =
                    listOfNotNull(location?.address, location?.zipCode, location?.city).joinToString(" ")
                itemView.findViewById<View>(R.id.shop_page_navigate).apply {
                    visibility = if (location?.lat != null && location.lng != null) View.VISIBLE else View.GONE
                    setOnClickListener { item.navigateClicks.onNext(item.shop) }
                }
                itemView.findViewById<View>(R.id.shop_page_website).apply {
                    visibility = if (item.shop.websiteUrl != null) View.VISIBLE else View.GONE
                    setOnClickListener { item.websiteClicks.onNext(item.shop) }
                }
            }
        }
}
