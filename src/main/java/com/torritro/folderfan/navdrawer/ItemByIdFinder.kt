/*
 * Unpacks an (id, items) pair and returns the first DrawerAdapterItem with that itemId; a missing
 * id makes the cast of null throw, which Rx delivers as an error.
 */
package com.torritro.folderfan.navdrawer

import com.torritro.folderfan.common.drawer.DrawerAdapterItem
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import io.reactivex.functions.Function

object ItemByIdFinder : Function<Pair<Int, List<BaseAdapterItem>>, DrawerAdapterItem> {
    override fun apply(t: Pair<Int, List<BaseAdapterItem>>): DrawerAdapterItem {
        val id = t.first
        val items = t.second
        return items.firstOrNull {
            it is DrawerAdapterItem && it.itemId == id
        } as DrawerAdapterItem
    }
}
