/*
 * Runs launch setup: start() first calls proceed() on the navigator, if one was given, and only
 * then updates preferences, so that call comes before any first-run setup.
 */
package com.torritro.folderfan.launcher

import androidx.lifecycle.ViewModel
import preferences.AppPreferences
import utils.LanguageHelper

class KickOffViewModel(
    private val navigator: LanguageHelper?,
    private val appPreferences: AppPreferences
) : ViewModel() {
    //<editor-fold desc="Public API">
    fun start() {
        notifyNavigator()
        initializePreferences()
    }
    //</editor-fold>

    //<editor-fold desc="Private Logic">
    private fun initializePreferences() {
        if (appPreferences.isFirstRun()) {
            appPreferences.resetSession()
            appPreferences.saveDefaults()
            appPreferences.commit()
        }
        // Runs on every start, after the first-run reset, defaults and commit.
        appPreferences.markLaunched()
    }

    private fun notifyNavigator() {
        navigator?.proceed()
    }
    //</editor-fold>
}
