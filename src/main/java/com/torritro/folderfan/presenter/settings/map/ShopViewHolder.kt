package com.torritro.folderfan.presenter.settings.map

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R

/** A nearby shop: logo, name, street, city and distance; a tap asks for the way there. */
class ShopViewHolder(view: View) : ViewHolderManager.BaseViewHolder<ShopItem>(view) {

    override fun bind(item: ShopItem) {
        itemView.findViewById<SimpleDraweeView>(R.id.nearby_shop_logo).setImageURI(item.iconUrl)
        itemView.findViewById<TextView>(R.id.nearby_shop_name).text = item.name
        itemView.findViewById<TextView>(R.id.nearby_shop_address).text = item.address
        itemView.findViewById<TextView>(R.id.nearby_shop_city).text = item.cityWithZipCode
        itemView.findViewById<TextView>(R.id.nearby_shop_distance).text =
                itemView.context.getString(R.string.map_shop_distance, item.distanceInKm)
        // A line parts each shop from the one above it, so the nearest has none.
        itemView.findViewById<View>(R.id.nearby_shop_divider).visibility =
                if (item.position == ItemPosition.FIRST) View.GONE else View.VISIBLE
        itemView.setOnClickListener { item.clicks.onNext(item) }
    }
}
