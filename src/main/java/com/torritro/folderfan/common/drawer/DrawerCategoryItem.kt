package com.torritro.folderfan.common.drawer

import android.content.Context
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.torritro.folderfan.features.categories.CategoryBrochuresFragment
import io.reactivex.processors.FlowableProcessor

/** A category shown under the drawer's categories entry, titled with its name; it opens the category's brochures. */
class DrawerCategoryItem(
        val name: String,
        val categoryId: String,
        clicks: FlowableProcessor<DrawerAdapterItem>
) : DrawerAdapterItem(categoryId.hashCode(), 0, 0, clicks, { CategoryBrochuresFragment.newInstance(categoryId, name) }) {

    override fun title(context: Context): CharSequence = name

    override fun same(item: BaseAdapterItem) = item is DrawerCategoryItem && item.name == name && item.categoryId == categoryId
}
