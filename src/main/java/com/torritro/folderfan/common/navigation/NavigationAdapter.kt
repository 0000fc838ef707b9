package com.torritro.folderfan.common.navigation

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import com.torritro.folderfan.common.drawer.DrawerAdapterItem
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

/**
 * Takes the drawer entries chosen: an entry with a scene shows it in [container] (unless it is
 * already shown there); every entry's id is then sent to [actionClicks]. The shown entry's id is
 * kept across recreation through [saveState].
 */
class NavigationAdapter(
        private val fragmentManager: FragmentManager,
        @IdRes private val container: Int,
        @IdRes defaultItem: Int,
        savedInstanceState: Bundle?
) : Consumer<DrawerAdapterItem> {

    private val actionClicks = PublishSubject.create<Int>()
    private var selectedId = savedInstanceState?.getInt(SELECTED_KEY, defaultItem) ?: defaultItem

    fun actionClicks(): Observable<Int> = actionClicks

    override fun accept(item: DrawerAdapterItem) {
        val scene = item.scene
        if (scene != null && (item.itemId != selectedId || fragmentManager.findFragmentById(container) == null)) {
            selectedId = item.itemId
            fragmentManager.beginTransaction().replace(container, scene()).commit()
        }
        actionClicks.onNext(item.itemId)
    }

    fun saveState(outState: Bundle) {
        outState.putInt(SELECTED_KEY, selectedId)
    }

    private companion object {
        const val SELECTED_KEY = "navigation-selected-item"
    }
}
