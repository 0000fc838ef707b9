package com.torritro.folderfan.presenter.settings.disclaimer

import actions.DisclaimerAction
import android.content.res.Resources
import com.torritro.allefolders.R

/** The disclaimer that ships with the app. */
class DisclaimerRepository(private val resources: Resources) {

    fun fetch(): DisclaimerAction {
        val disclaimer = resources.getString(R.string.disclaimer_text)
        return if (disclaimer.isBlank()) DisclaimerAction.Empty else DisclaimerAction.Loaded(disclaimer)
    }
}
