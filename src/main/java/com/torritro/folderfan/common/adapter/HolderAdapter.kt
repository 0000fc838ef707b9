package com.torritro.folderfan.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import io.reactivex.functions.Consumer

/**
 * Shows each item through the first manager in [managers] that matches it; the view type is that
 * manager's index. A new list is diffed against the old one with the items' matches/same.
 */
class HolderAdapter(private val managers: List<ViewHolderManager>) :
        RecyclerView.Adapter<ViewHolderManager.BaseViewHolder<*>>(), Consumer<List<BaseAdapterItem>> {

    private var items: List<BaseAdapterItem> = emptyList()

    override fun accept(items: List<BaseAdapterItem>) = setItems(items)

    fun setItems(newItems: List<BaseAdapterItem>) {
        val oldItems = items
        items = newItems
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = newItems.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                    oldItems[oldPosition].matches(newItems[newPosition])
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                    oldItems[oldPosition].same(newItems[newPosition])
        }).dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].adapterId()

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        val index = managers.indexOfFirst { it.matches(item) }
        check(index >= 0) { "No ViewHolderManager for $item" }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderManager.BaseViewHolder<*> =
            managers[viewType].createViewHolder(parent, LayoutInflater.from(parent.context))

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ViewHolderManager.BaseViewHolder<*>, position: Int) =
            (holder as ViewHolderManager.BaseViewHolder<BaseAdapterItem>).bind(items[position])
}
