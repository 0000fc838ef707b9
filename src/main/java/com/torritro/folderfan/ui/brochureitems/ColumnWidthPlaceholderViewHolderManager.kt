package com.torritro.folderfan.ui.brochureitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R
import com.torritro.folderfan.search.items.SearchHeaderItem
import javax.inject.Inject

/** Shows the empty cells that GridPadder adds to fill a grid page: a blank of one column's width. */
class ColumnWidthPlaceholderViewHolderManager @Inject constructor() : ViewHolderManager {

    override fun matches(item: BaseAdapterItem) = item is SearchHeaderItem

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): ViewHolderManager.BaseViewHolder<*> =
            PlaceholderViewHolder(inflater.inflate(R.layout.item_column_placeholder, parent, false))

    class PlaceholderViewHolder(view: View) : ViewHolderManager.BaseViewHolder<SearchHeaderItem>(view) {
        override fun bind(item: SearchHeaderItem) = Unit
    }
}
