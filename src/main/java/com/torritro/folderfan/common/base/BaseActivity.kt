package com.torritro.folderfan.common.base

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.disposables.CompositeDisposable

/** Base of the app's activities: subscriptions made while it lives end when it is destroyed. */
abstract class BaseActivity : AppCompatActivity() {

    val disposables = CompositeDisposable()

    fun disposables() = disposables

    fun compositeDisposable() = disposables

    /** Where the activity's scenes (fragments) are shown. */
    fun navigationHost(): FragmentManager = supportFragmentManager

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
