package com.torritro.folderfan.common.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the app's fragments: subscriptions made for the view end when the view is destroyed,
 * and views cached by subclasses are dropped then ([clearViewCache]).
 */
abstract class BaseFragment @JvmOverloads constructor(@LayoutRes contentLayoutId: Int = 0) : Fragment(contentLayoutId) {

    val disposables = CompositeDisposable()

    open fun clearViewCache() {
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
        clearViewCache()
    }
}
