package com.torritro.folderfan.ui.brochureitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R
import com.torritro.folderfan.common.adapter.EmptyStateItem

/**
 * Shows a list's message row ([EmptyStateItem]): the text that takes the place of the shops (or
 * brochures, categories) when there are none, or when they could not be loaded.
 */
class ShopTitleViewHolderManager : ViewHolderManager {

    override fun matches(item: BaseAdapterItem) = item is EmptyStateItem

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): ViewHolderManager.BaseViewHolder<*> =
            MessageViewHolder(inflater.inflate(R.layout.item_empty_state, parent, false))

    class MessageViewHolder(view: View) : ViewHolderManager.BaseViewHolder<EmptyStateItem>(view) {
        override fun bind(item: EmptyStateItem) {
            val text = itemView as TextView
            text.text = item.text
            text.gravity = item.gravity
            if (item.textAppearance != 0) text.setTextAppearance(item.textAppearance)
        }
    }
}
