package com.torritro.allefolders.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torritro.allefolders.R

/** The views of layout/favorites_settings, by the names Android's view binding gives them. */
class FavoritesSettingsBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val toolbarTitle: TextView = root.findViewById(R.id.toolbar_title)
    val content = FavoritesSettingsContentBinding(root.findViewById(R.id.content))

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            FavoritesSettingsBinding(inflater.inflate(R.layout.favorites_settings, null, false))
    }
}
