package com.torritro.folderfan.presenter.brochure.adapter.item

import com.torritro.folderfan.api.models.Page
import com.torritro.folderfan.common.adapter.AdapterItem
import io.reactivex.Flowable
import org.reactivestreams.Subscriber

/**
 * One row of the brochure: a page, or in landscape two pages side by side. Taps on it go to
 * [tapSubscriber]; its hotspots are hidden while [interactionDisabled] says so and shown anew on
 * [refreshEvents].
 */
data class LandscapePageItem(
    val brochureId: String,
    val position: Int,
    val pages: Pair<Page?, Page?>,
    val tapSubscriber: Subscriber<Unit>,
    val interactionDisabled: Flowable<Boolean>,
    val refreshEvents: Flowable<Unit>
) : AdapterItem<Pair<String?, String?>>(pages.first?.id to pages.second?.id)
