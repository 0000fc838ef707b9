package com.torritro.allefolders.databinding

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.torritro.allefolders.R

/** The views of layout/favorites_settings_content (included as content), by the names Android's view binding gives them. */
class FavoritesSettingsContentBinding(root: View) {
    val radioGroup: RadioGroup = root.findViewById(R.id.radio_group)
    val radioNewestFirst: RadioButton = root.findViewById(R.id.radio_newest_first)
    val radioValid: RadioButton = root.findViewById(R.id.radio_valid)
    val radioAlfabet: RadioButton = root.findViewById(R.id.radio_alfabet)
    val radioPerCategories: RadioButton = root.findViewById(R.id.radio_per_categories)
    val radioNotRead: RadioButton = root.findViewById(R.id.radio_not_read)
    val radioNotSpecific: RadioButton = root.findViewById(R.id.radio_not_specific)
}
