package com.torritro.folderfan.common.drawer

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import io.reactivex.processors.FlowableProcessor

/**
 * One entry of the navigation drawer, known by its menu id. A click sends the entry to [clicks];
 * an entry with a [scene] opens that fragment, the others are actions.
 */
open class DrawerAdapterItem(
        @IdRes val itemId: Int,
        @StringRes private val titleRes: Int,
        @DrawableRes val iconRes: Int,
        val clicks: FlowableProcessor<DrawerAdapterItem>,
        val scene: (() -> Fragment)? = null
) : BaseAdapterItem {

    open fun title(context: Context): CharSequence = context.getString(titleRes)

    override fun adapterId() = itemId.toLong()

    override fun matches(item: BaseAdapterItem) = item is DrawerAdapterItem && item.itemId == itemId

    override fun same(item: BaseAdapterItem) = matches(item) && item.javaClass == javaClass
}
