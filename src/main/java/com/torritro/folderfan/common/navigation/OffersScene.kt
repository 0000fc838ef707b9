package com.torritro.folderfan.common.navigation

import android.view.LayoutInflater
import android.view.ViewGroup
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R
import com.torritro.folderfan.common.drawer.DrawerAdapterItem

/** Shows the drawer's other entries: offers, the scenes, the categories and the actions. */
class OffersScene : ViewHolderManager {
    override fun matches(item: BaseAdapterItem) = item is DrawerAdapterItem

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): ViewHolderManager.BaseViewHolder<*> =
            DrawerItemViewHolder(inflater.inflate(R.layout.item_drawer, parent, false))
}
