package com.torritro.folderfan.common.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.torritro.folderfan.injection.AppInjector
import io.reactivex.disposables.CompositeDisposable
import com.torritro.folderfan.common.analytics2.AnalyticsTracker
import javax.inject.Inject

/**
 * Base of the app's activities: Dagger fills its @Inject members before onCreate (where a
 * component is bound for it); subscriptions made while it lives end when it is destroyed.
 */
abstract class BaseActivity : AppCompatActivity() {

    val disposables = CompositeDisposable()

    /** The analytics of the screens (screen views, searches). */
    @Inject
    lateinit var tracker: AnalyticsTracker

    fun disposables() = disposables

    fun compositeDisposable() = disposables

    /** Where the activity's scenes (fragments) are shown. */
    fun navigationHost(): FragmentManager = supportFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        AppInjector.get(applicationContext).activityInjector.maybeInject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
