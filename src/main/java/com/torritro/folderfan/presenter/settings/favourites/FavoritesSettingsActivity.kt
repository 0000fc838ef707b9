/*
 * Lets the user pick how favorites are sorted and stores that choice in AppPreferences. On create,
 * a radio group is shown with the saved order checked, and every change to it updates the
 * in-memory sortOrder. That value is written back to preferences only when the user leaves through
 * the back button or the toolbar Up arrow. The screen is reported to the analytics tracker each
 * time it resumes.
 */
package com.torritro.folderfan.presenter.settings.favourites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.torritro.allefolders.R
import com.torritro.allefolders.databinding.FavoritesSettingsBinding
import com.torritro.folderfan.common.analytics2.AnalyticsTracker
import com.torritro.folderfan.common.analytics2.ScreenName
import com.torritro.folderfan.common.base.BaseActivity
import com.torritro.folderfan.prefs.AppPreferences
import javax.inject.Inject

class FavoritesSettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen library requires installSplashScreen to run before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        binding = FavoritesSettingsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setupToolbar()
        // The listener is attached before the saved order is restored, so checking that button
        // here runs it and sets sortOrder to the stored value. Otherwise a back press with no
        // change would save NOT_SPECIFIC.
        binding.content.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_newest_first -> sortOrder = FavoritesSortOrder.NEWEST
                R.id.radio_valid -> sortOrder = FavoritesSortOrder.VALID
                R.id.radio_alfabet -> sortOrder = FavoritesSortOrder.ALFABET
                R.id.radio_per_categories -> sortOrder = FavoritesSortOrder.PER_CATEGORIES
                R.id.radio_not_read -> sortOrder = FavoritesSortOrder.NOT_READ
                else -> sortOrder = FavoritesSortOrder.NOT_SPECIFIC
            }

        }
        checkSortOption(preferences.favoritesSortOrder())

    }

    /**
     * Maps each enum value to its radio button, so every FavoritesSortOrder case has a matching
     * button.
     */
    private fun checkSortOption(selectedOptionSortOrder: FavoritesSortOrder) {
        when (selectedOptionSortOrder) {
            FavoritesSortOrder.NEWEST -> binding.content.radioNewestFirst.isChecked = true
            FavoritesSortOrder.VALID -> binding.content.radioValid.isChecked = true
            FavoritesSortOrder.ALFABET -> binding.content.radioAlfabet.isChecked = true
            FavoritesSortOrder.PER_CATEGORIES -> binding.content.radioPerCategories.isChecked = true
            FavoritesSortOrder.NOT_READ -> binding.content.radioNotRead.isChecked = true
            FavoritesSortOrder.NOT_SPECIFIC -> binding.content.radioNotSpecific.isChecked = true
        }
    }

    private lateinit var binding: FavoritesSettingsBinding

    @Inject
    lateinit var preferences: AppPreferences
    @Inject
    lateinit var tracker: AnalyticsTracker
    /**
     * Starts at NOT_SPECIFIC until restoring the saved option changes it.
     */
    private var sortOrder = FavoritesSortOrder.NOT_SPECIFIC

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(false)
        }
        binding.toolbarTitle.setText(R.string.favorites_settings_title)
    }

    override fun onBackPressed() {
        // Saving happens only here and in the Up handler, so leaving the screen any other way
        // discards the change.
        preferences.setFavoritesSortOrder(sortOrder)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            preferences.setFavoritesSortOrder(sortOrder)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to the screen records it again.
        tracker.trackScreen(ScreenName.FAVORITES_SETTINGS)
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, FavoritesSettingsActivity::class.java)
    }
}
