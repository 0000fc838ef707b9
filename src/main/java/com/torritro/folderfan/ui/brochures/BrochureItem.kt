package com.torritro.folderfan.ui.brochures

import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.torritro.folderfan.api.models.Brochure
import io.reactivex.Observable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

/**
 * One brochure of a grid. A tap sends the brochure to [clicks]; [isUnread] tells whether the unread
 * mark shows (true until the brochure was opened); [secondaryLabel] is the line under the cover as
 * the viewing option says (shop name, validity or nothing); [sink] is the list's shared second stream
 * (BrochureListBase); [fullWidth] is set by the search results.
 */
class BrochureItem(
        val brochure: Brochure,
        val clicks: FlowableProcessor<Brochure>,
        val fullWidth: Boolean = false,
        val secondaryLabel: String? = null,
        val isUnread: Observable<Boolean>,
        val sink: PublishProcessor<Brochure>? = null
) : BaseAdapterItem {

    fun open() = clicks.onNext(brochure)

    override fun adapterId() = brochure.id.hashCode().toLong()

    override fun matches(item: BaseAdapterItem) = item is BrochureItem && item.brochure.id == brochure.id

    override fun same(item: BaseAdapterItem) = item is BrochureItem && item.brochure == brochure && item.secondaryLabel == secondaryLabel
}
