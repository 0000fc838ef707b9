package com.torritro.folderfan.categories.presenter.adapteritems

import androidx.annotation.LayoutRes
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.torritro.folderfan.common.FolderSection
import io.reactivex.processors.FlowableProcessor

/**
 * A fixed tile of the categories grid that opens a scene (new offers, favourites). It shows the
 * cover of the scene's newest brochure, or the [placeholder] layout while there is none.
 */
class StaticCategoryAdapterItem(
        val category: FolderSection,
        val openCategoryClickListener: FlowableProcessor<FolderSection>
) : BaseAdapterItem {

    @LayoutRes
    var placeholder: Int? = null
        private set
    var categoryRecentImageUrl: String? = null
        private set

    fun setPlaceholder(@LayoutRes layout: Int?) {
        placeholder = layout
    }

    fun setCategoryRecentImageUrl(url: String?) {
        categoryRecentImageUrl = url
    }

    fun open() = openCategoryClickListener.onNext(category)

    override fun adapterId() = category.ordinal.toLong()

    override fun matches(item: BaseAdapterItem) = item is StaticCategoryAdapterItem && item.category == category

    override fun same(item: BaseAdapterItem) = matches(item)
}
