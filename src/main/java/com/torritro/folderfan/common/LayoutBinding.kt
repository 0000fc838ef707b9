package com.torritro.folderfan.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager

/** Shows the items of [itemClass] in [layout], through the holder that [holderFactory] makes. */
class LayoutBinding(
        @LayoutRes private val layout: Int,
        private val holderFactory: (View) -> ViewHolderManager.BaseViewHolder<*>,
        private val itemClass: Class<*>
) : ViewHolderManager {

    override fun matches(item: BaseAdapterItem) = itemClass.isInstance(item)

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater) =
            holderFactory(inflater.inflate(layout, parent, false))
}
