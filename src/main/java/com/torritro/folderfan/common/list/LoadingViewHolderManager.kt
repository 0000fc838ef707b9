package com.torritro.folderfan.common.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R

/** Shows [LoadingItem], the progress row at the end of a list while its next page loads. */
class LoadingViewHolderManager : ViewHolderManager {

    object LoadingItem : BaseAdapterItem {
        override fun adapterId() = -2L
        override fun matches(item: BaseAdapterItem) = item === this
        override fun same(item: BaseAdapterItem) = item === this
    }

    override fun matches(item: BaseAdapterItem) = item === LoadingItem

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): ViewHolderManager.BaseViewHolder<*> =
            LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false))

    class LoadingViewHolder(view: View) : ViewHolderManager.BaseViewHolder<LoadingItem>(view) {
        override fun bind(item: LoadingItem) = Unit
    }
}
