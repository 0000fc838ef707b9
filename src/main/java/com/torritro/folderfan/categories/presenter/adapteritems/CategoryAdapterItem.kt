package com.torritro.folderfan.categories.presenter.adapteritems

import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.torritro.folderfan.api.models.Category
import io.reactivex.processors.FlowableProcessor

/** A server category of the categories grid; a tap sends it to [openCategoryClickListener]. */
class CategoryAdapterItem(
        val category: Category,
        val openCategoryClickListener: FlowableProcessor<Category>
) : BaseAdapterItem {

    fun open() = openCategoryClickListener.onNext(category)

    override fun adapterId() = category.id.hashCode().toLong()

    override fun matches(item: BaseAdapterItem) = item is CategoryAdapterItem && item.category.id == category.id

    override fun same(item: BaseAdapterItem) = item is CategoryAdapterItem && item.category == category
}
