/*
 * Returns the first DrawerAdapterItem whose itemId equals the given id; if none matches, casting
 * null throws and the Rx stream errors.
 */
package com.torritro.folderfan.navdrawer

import com.torritro.folderfan.common.drawer.DrawerAdapterItem
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import io.reactivex.functions.BiFunction

class ItemByIdCombiner : BiFunction<Int, List<BaseAdapterItem>, DrawerAdapterItem> {
    override fun apply(t1: Int, t2: List<BaseAdapterItem>)
             = t2.firstOrNull { it is DrawerAdapterItem && it.itemId == t1 } as DrawerAdapterItem
}
