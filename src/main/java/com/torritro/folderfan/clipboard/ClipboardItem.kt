package com.torritro.folderfan.clipboard

import com.torritro.folderfan.common.adapter.AdapterItem

/**
 * One saved clipping (a row of the clipboardelement table): its image file and the brochure and
 * shop it was cut from.
 */
data class ClipboardItem(
        val id: Long,
        val clipPath: String,
        val brochureName: String,
        val shopName: String?
) : AdapterItem<Long>(id)
