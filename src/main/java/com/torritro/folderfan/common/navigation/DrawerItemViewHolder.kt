package com.torritro.folderfan.common.navigation

import android.view.View
import android.widget.TextView
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R
import com.torritro.folderfan.common.drawer.DrawerAdapterItem

/** A drawer row: icon and title; a click sends the entry to its clicks processor. */
internal class DrawerItemViewHolder(view: View) : ViewHolderManager.BaseViewHolder<DrawerAdapterItem>(view) {
    override fun bind(item: DrawerAdapterItem) {
        val title = itemView.findViewById<TextView>(R.id.drawer_item_title)
        title.text = item.title(itemView.context)
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
        itemView.setOnClickListener { item.clicks.onNext(item) }
    }
}
