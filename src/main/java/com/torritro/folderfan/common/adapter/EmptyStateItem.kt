package com.torritro.folderfan.common.adapter

import androidx.annotation.StyleRes
import com.jacekmarchwicki.universaladapter.BaseAdapterItem

/**
 * A list's empty-state message: its text with a text appearance, the share of the list's width
 * and height it takes, its top offset (fractions of the list) and its gravity.
 */
data class EmptyStateItem @JvmOverloads constructor(
        val text: String,
        @StyleRes val textAppearance: Int = 0,
        val widthRatio: Float = 1f,
        val heightRatio: Float = 1f,
        val topOffsetRatio: Float = 0f,
        val gravity: Int = android.view.Gravity.CENTER
) : BaseAdapterItem {

    override fun adapterId() = text.hashCode().toLong()

    override fun matches(item: BaseAdapterItem) = item is EmptyStateItem

    override fun same(item: BaseAdapterItem) = item == this
}
