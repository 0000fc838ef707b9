package com.torritro.folderfan.clipboard

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torritro.allefolders.R
import com.torritro.folderfan.common.BaseViewHolder

/** Shows a clipping's image with the names of its brochure and shop, and its share, add-to-list and delete buttons. */
class ClipboardViewHolder(view: View) : BaseViewHolder<ClipboardItem>(view) {

    override fun bind(item: ClipboardItem) {
        itemView.findViewById<ImageView>(R.id.clipboard_image).setImageBitmap(BitmapFactory.decodeFile(item.clipPath))
        itemView.findViewById<TextView>(R.id.clipboard_brochure_name).text = item.brochureName
        itemView.findViewById<TextView>(R.id.clipboard_shop_name).text = item.shopName.orEmpty()
        for (id in intArrayOf(R.id.clipboard_share, R.id.clipboard_add_to_list, R.id.clipboard_delete)) {
            itemView.findViewById<View>(id).setOnClickListener { item.clicks.onNext(id to item) }
        }
    }

    companion object {
        inline fun create(parent: ViewGroup, inflater: LayoutInflater) =
                ClipboardViewHolder(inflater.inflate(R.layout.item_clipboard, parent, false))
    }
}
