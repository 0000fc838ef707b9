package com.torritro.folderfan.common.base

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.torritro.folderfan.common.analytics2.AnalyticsTracker
import com.torritro.folderfan.injection.AppInjector
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Base of the app's fragments: Dagger fills its @Inject members when it is attached (where a
 * component is bound for it); subscriptions made for the view end when the view is destroyed,
 * and views cached by subclasses are dropped then ([clearViewCache]).
 */
abstract class BaseFragment @JvmOverloads constructor(@LayoutRes contentLayoutId: Int = 0) : Fragment(contentLayoutId) {

    val disposables = CompositeDisposable()

    /** The screen tracker; Dagger sets it where a component is bound for the fragment. */
    @Inject
    lateinit var tracker: AnalyticsTracker

    override fun onAttach(context: Context) {
        AppInjector.get(context.applicationContext).supportFragmentInjector.maybeInject(this)
        super.onAttach(context)
    }

    open fun clearViewCache() {
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
        clearViewCache()
    }
}
