package com.torritro.folderfan.ui.brochureitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R
import com.torritro.folderfan.ui.brochures.BrochureItem
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Shows [BrochureItem]s: the cover, the secondary label when there is one, and the unread mark
 * while the brochure was never opened. A tap sends the brochure to the item's clicks.
 */
class BrochureViewHolderManager @Inject constructor() : ViewHolderManager {

    override fun matches(item: BaseAdapterItem) = item is BrochureItem

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): ViewHolderManager.BaseViewHolder<*> =
            BrochureViewHolder(inflater.inflate(R.layout.item_brochure, parent, false))

    class BrochureViewHolder(view: View) : ViewHolderManager.BaseViewHolder<BrochureItem>(view) {
        private val cover: SimpleDraweeView = view.findViewById(R.id.brochure_item_image)
        private val label: TextView = view.findViewById(R.id.brochure_item_label)
        private val unreadMark: View = view.findViewById(R.id.brochure_item_unread)
        // The mark of the item bound last; a recycled holder stops following the previous item
        private var unread: Disposable? = null

        override fun bind(item: BrochureItem) {
            cover.setImageURI(item.brochure.cover.imageUrl)
            label.text = item.secondaryLabel
            label.visibility = if (item.secondaryLabel == null) View.GONE else View.VISIBLE
            unread?.dispose()
            unread = item.isUnread.subscribe { unreadMark.visibility = if (it) View.VISIBLE else View.GONE }
            itemView.setOnClickListener { item.open() }
        }
    }
}
