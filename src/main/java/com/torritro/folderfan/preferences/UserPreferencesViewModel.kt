/*
 * Exposes the start screen stored in AppPreferences to the UI through a ViewModel.
 */
package com.torritro.folderfan.preferences

import androidx.lifecycle.ViewModel
import com.torritro.folderfan.activities.screen_settings.StartScreen
import prefs.AppPreferences

class UserPreferencesViewModel (
    private val appPreferences: AppPreferences
): ViewModel() {
    fun getSettings(): StartScreen = appPreferences.getStartScreen()
}
