package com.torritro.folderfan.presenter.settings.startscreen

import com.torritro.folderfan.prefs.AppPreferences
import io.reactivex.Flowable
import javax.inject.Inject

/**
 * The screen the app starts on, as stored in AppPreferences: shown by the start-screen choices and
 * changed there.
 */
class StartScreenPresenter @Inject constructor(private val appPreferences: AppPreferences) {

    /** The stored screen now and on each change. */
    fun observeSelectedScreen(): Flowable<SelectedScreen> = appPreferences.observeSelectedScreen()

    fun selectScreen(screen: SelectedScreen) = appPreferences.setSelectedScreen(screen)
}
