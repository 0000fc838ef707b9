package com.torritro.folderfan.clipboard

import com.torritro.folderfan.common.adapter.AdapterItem
import io.reactivex.processors.FlowableProcessor

/**
 * One saved clipping (a row of the clipboardelement table): its image file and the brochure and
 * shop it was cut from. Its row's buttons send their view id with the item to [clicks].
 */
data class ClipboardItem(
        val id: Long,
        val clipPath: String,
        val brochureName: String,
        val shopName: String?,
        val clicks: FlowableProcessor<Pair<Int, ClipboardItem>>
) : AdapterItem<Long>(id)
