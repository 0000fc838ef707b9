package com.torritro.folderfan.presenter.brochure.landscape

import android.graphics.Bitmap
import android.graphics.RectF
import androidx.collection.SparseArrayCompat
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.torritro.folderfan.presenter.brochure.BrochureDetailPresenter
import com.torritro.folderfan.presenter.brochure.adapter.item.LandscapePageItem
import io.reactivex.Single
import javax.inject.Inject

/** Shows a landscape spread: two pages side by side as one image. */
@JvmSuppressWildcards
class DoubleBrochureHolderManager @Inject constructor(
    imageFetch: (String) -> Single<Bitmap>,
    pageSizeCache: SparseArrayCompat<RectF>,
    presenter: BrochureDetailPresenter
) : SingleBrochureHolderManager(imageFetch, pageSizeCache, presenter) {

    override fun matches(item: BaseAdapterItem) = item is LandscapePageItem && item.pages.second != null
}
