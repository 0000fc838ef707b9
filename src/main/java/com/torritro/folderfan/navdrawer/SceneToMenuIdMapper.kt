/*
 * Turns a FolderSection into its drawer menu id, e.g. FAVORITES to R.id.action_favorites;
 * drawerAdapterItems then looks up the drawer item carrying that id.
 */
package com.torritro.folderfan.navdrawer

import com.torritro.allefolders.R
import com.torritro.folderfan.common.FolderSection
import io.reactivex.functions.Function

object SceneToMenuIdMapper : Function<FolderSection, Int> {
    override fun apply(sceneType: FolderSection) =
            when(sceneType) {
                FolderSection.NEW_OFFERS -> R.id.action_offers
                FolderSection.FAVORITES -> R.id.action_favorites
                FolderSection.SUGGESTIONS -> R.id.action_suggestions
                FolderSection.CONTEST -> R.id.action_contest
            }
}
