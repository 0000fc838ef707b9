/*
 * Keeps the three settings choices as LiveData for the settings activity. load() copies the saved
 * preferences into that LiveData. Each setter saves the new value to preferences and to user
 * properties, then publishes it.
 */
package com.torritro.folderfan.activities.screen_settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import od.UserPropertiesHelper
import pc.AppPreferences

class ScreenSettingsViewModel(
    private val appPreferences: AppPreferences,
    private val userProperties: UserPropertiesHelper
) : ViewModel() {
    /**
     * These defaults apply only until load() replaces them with the saved values.
     */
    val screen = MutableLiveData(StartScreen.CATEGORIES)
    val viewingOption = MutableLiveData(ViewingOption.NOTHING)
    val switchChecked = MutableLiveData(false)

    /**
     * Called from onCreate; must run on the main thread because it assigns LiveData.value.
     */
    fun load() {
        screen.value = appPreferences.getStartScreen()
        viewingOption.value = appPreferences.getViewingOption()
        switchChecked.value = appPreferences.getSwitchState()
    }

    fun selectScreen(screen: StartScreen) {
        // Saved before publishing, so the LiveData observer sees a value that is already stored.
        appPreferences.setStartScreen(screen)
        userProperties.setStartScreen(screen)
        this.screen.value = screen
    }

    fun selectViewingOption(option: ViewingOption) {
        appPreferences.setViewingOption(option)
        userProperties.setViewingOption(option)
        viewingOption.value = option
    }

    fun setSwitch(isChecked: Boolean) {
        appPreferences.setSwitchState(isChecked)
        userProperties.setSwitchState(isChecked)
        switchChecked.value = isChecked
    }
}
