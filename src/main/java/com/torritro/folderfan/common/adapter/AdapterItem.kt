package com.torritro.folderfan.common.adapter

import com.jacekmarchwicki.universaladapter.BaseAdapterItem

/**
 * An item that stands for [value]: items of one class with equal values are the same thing, and
 * equal items (equals) show the same content.
 */
open class AdapterItem<T>(val value: T) : BaseAdapterItem {

    override fun adapterId(): Long = (value as? Number)?.toLong() ?: value.hashCode().toLong()

    override fun matches(item: BaseAdapterItem) =
            item.javaClass == javaClass && (item as AdapterItem<*>).value == value

    override fun same(item: BaseAdapterItem) = item == this
}
