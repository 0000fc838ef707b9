package com.torritro.folderfan.navdrawer

import com.torritro.folderfan.common.drawer.DrawerAdapterItem
import io.reactivex.functions.BiFunction

/**
 * The id must be in the list; with no match the cast fails.
 */
class ItemByIdCombiner : BiFunction<Int, List<f.e.b.a>, DrawerAdapterItem> {
    override fun apply(t1: Int, t2: List<f.e.b.a>)
             = t2.firstOrNull { it is DrawerAdapterItem && it.itemId == t1 } as DrawerAdapterItem
}
