package com.torritro.folderfan.common.drawer

import android.content.Context
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import io.reactivex.processors.FlowableProcessor

/** A category shown under the drawer's categories entry, titled with its name. */
class DrawerCategoryItem(
        val name: String,
        val categoryId: String,
        clicks: FlowableProcessor<DrawerAdapterItem>
) : DrawerAdapterItem(categoryId.hashCode(), 0, 0, clicks) {

    override fun title(context: Context): CharSequence = name

    override fun same(item: BaseAdapterItem) = item is DrawerCategoryItem && item.name == name && item.categoryId == categoryId
}
