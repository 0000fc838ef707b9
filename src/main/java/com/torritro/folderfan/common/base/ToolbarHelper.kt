package com.torritro.folderfan.common.base

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes

/** A screen host that shows a title and a subtitle in its toolbar. */
interface ToolbarHelper {

    fun setTitleWithSubtitle(@StringRes titleRes: Int, subTitleText: CharSequence)

    fun setToolbarTitles(titleText: CharSequence, subTitleText: CharSequence)

    /** Shows the title, with the subtitle resource if one is given, else with no subtitle. */
    fun setTitle(@StringRes titleRes: Int, @StringRes subtitleRes: Int? = null) =
            setTitleWithSubtitle(titleRes, subtitleRes?.let { (this as Context).getString(it) } ?: "")

    companion object {
        /** Shows the title in [activity]'s toolbar when the activity is a ToolbarHelper. */
        fun setTitle(activity: Activity?, @StringRes titleRes: Int) {
            (activity as? ToolbarHelper)?.setTitle(titleRes)
        }
    }
}
