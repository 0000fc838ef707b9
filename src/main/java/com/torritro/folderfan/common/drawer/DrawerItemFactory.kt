package com.torritro.folderfan.common.drawer

import com.jacekmarchwicki.universaladapter.BaseAdapterItem
import com.torritro.allefolders.R
import com.torritro.folderfan.favourites.FavouritesFragment
import com.torritro.folderfan.features.categories.CategoriesFragment
import com.torritro.folderfan.features.categories.CategoryBrochuresFragment
import com.torritro.folderfan.presenter.settings.suggestions.SuggestionsFragment
import com.torritro.folderfan.registration.ContestFragment
import io.reactivex.processors.FlowableProcessor

/** The drawer's fixed entries, in drawer order; the contest entry only while a contest is had. */
object DrawerItemFactory {

    fun createDefaultItems(clicks: FlowableProcessor<DrawerAdapterItem>, contestAvailable: Boolean): List<BaseAdapterItem> {
        val contest = DrawerAdapterItem(R.id.action_contest, R.string.drawer_contest, R.drawable.ic_drawer_item, clicks) { ContestFragment.newInstance() }
        return listOfNotNull(
                DrawerAdapterItem(R.id.action_offers, R.string.drawer_offers, R.drawable.ic_drawer_item, clicks) { CategoryBrochuresFragment.newOffers() },
                DrawerAdapterItem(R.id.action_categories, R.string.drawer_categories, R.drawable.ic_drawer_item, clicks) { CategoriesFragment.newInstance() },
                DrawerAdapterItem(R.id.action_favorites, R.string.drawer_favorites, R.drawable.ic_drawer_item, clicks) { FavouritesFragment.create() },
                DrawerAdapterItem(R.id.action_suggestions, R.string.drawer_suggestions, R.drawable.ic_drawer_item, clicks) { SuggestionsFragment() },
                contest.takeIf { contestAvailable },
                DrawerAdapterItem(R.id.action_map, R.string.drawer_map, R.drawable.ic_drawer_item, clicks),
                DrawerAdapterItem(R.id.action_location, R.string.drawer_location, R.drawable.ic_drawer_item, clicks),
                DrawerAdapterItem(R.id.action_start_screen, R.string.drawer_start_screen, R.drawable.ic_drawer_item, clicks),
                DrawerAdapterItem(R.id.action_newsletter, R.string.drawer_newsletter, R.drawable.ic_drawer_item, clicks),
                DrawerAdapterItem(R.id.action_share_app, R.string.drawer_share_app, R.drawable.ic_drawer_item, clicks))
    }
}
