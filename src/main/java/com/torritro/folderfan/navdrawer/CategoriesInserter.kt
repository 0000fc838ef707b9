/*
 * Copies the drawer list and splices the category items in just after the entry whose id is
 * action_categories; neither input list is changed.
 */
package com.torritro.folderfan.navdrawer

import com.torritro.allefolders.R
import com.torritro.folderfan.common.drawer.DrawerAdapterItem
import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import io.reactivex.functions.Function

// Puts the category items right after the categories entry
object CategoriesInserter: Function<Pair<List<BaseAdapterItem>, List<BaseAdapterItem>>, List<BaseAdapterItem>> {
    override fun apply(t: Pair<List<BaseAdapterItem>, List<BaseAdapterItem>>): List<BaseAdapterItem> {
        val categories = t.first
        val drawerItems = t.second

        // With no matching entry, firstOrNull gives null and indexOf(null) gives -1, so the
        // categories go in at index 0, before every drawer item.
        val categoryIndex =
                drawerItems.indexOf(drawerItems.firstOrNull {
                    it is DrawerAdapterItem && it.itemId == R.id.action_categories
                })

        val itemsWithCategories = ArrayList(drawerItems)
        itemsWithCategories.addAll(categoryIndex + 1, categories)
        return itemsWithCategories
    }
}
