package com.torritro.folderfan.presenter.brochure.landscape

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.jacekmarchwicki.universaladapter.ViewHolderManager
import com.torritro.allefolders.R
import com.torritro.folderfan.presenter.brochure.BrochureDetailPresenter
import com.torritro.folderfan.presenter.brochure.adapter.item.LandscapePageItem
import io.reactivex.Single
import javax.inject.Inject

/** Shows a row of one page: every page in portrait, the lone first and last page in landscape. */
@JvmSuppressWildcards
open class SingleBrochureHolderManager @Inject constructor(
    private val imageFetch: (String) -> Single<Bitmap>,
    private val pageSizeCache: SparseArrayCompat<RectF>,
    private val presenter: BrochureDetailPresenter
) : ViewHolderManager {

    override fun matches(item: BaseAdapterItem) = item is LandscapePageItem && item.pages.second == null

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): ViewHolderManager.BaseViewHolder<*> =
        LandscapePageViewHolder(inflater.inflate(R.layout.item_brochure_page, parent, false), imageFetch, pageSizeCache)
            .apply { hotspotClicks = presenter.hotspotTaps }
}
