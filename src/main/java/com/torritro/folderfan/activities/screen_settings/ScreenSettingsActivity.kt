/*
 * Shows a settings screen with three choices: the start screen, a viewing option and an on/off
 * switch. Each choice is stored in ScreenSettingsViewModel. User taps reach the view model through
 * listeners on the radio groups and the switch. The view model then persists each choice and
 * publishes it as LiveData. This activity observes that LiveData and checks the matching button,
 * so the widgets always show the stored state.
 */
package com.torritro.folderfan.activities.screen_settings

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import com.torritro.allefolders.R
import javax.inject.Inject
import ra.Analytics
import ra.AnalyticsEvent2
import rb.ActivityScreenSettingsBinding

class ScreenSettingsActivity : BaseActivity() {
    /**
     * Inflated on first access, which is the setContentView call in onCreate; every later access
     * returns that same binding.
     */
    private val binding by lazy { ActivityScreenSettingsBinding.inflate(layoutInflater) }

    /**
     * Obtained through viewModels(), so the same instance survives configuration changes and keeps
     * the selections.
     */
    private val viewModel: ScreenSettingsViewModel by viewModels()

    /**
     * Set by dependency injection; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var analytics: Analytics

    /**
     * installSplashScreen must run before super.onCreate. Listeners are attached before observing
     * and loading, so a restored value that checks a button also passes through the listener and
     * is written back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
        observeViewModel()
        viewModel.load()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up navigation just closes this screen; super's result is still returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning to this screen logs it again.
        analytics.trackScreen(AnalyticsEvent2.DISPLAY_SETTINGS)
    }

    private fun setupScreenListener() {
        binding.startScreenSettings.radioGroup.setOnCheckedChangeListener { _, checkedId -> onScreenChecked(checkedId) }
    }

    private fun onScreenChecked(checkedId: Int) {
        // Any other id, such as -1 when the group is cleared, gives null and nothing is saved.
        val screen = when (checkedId) {
            R.id.radio_new_brochures -> StartScreen.NEW_BROCHURES
            R.id.radio_categories -> StartScreen.CATEGORIES
            R.id.radio_favorites -> StartScreen.FAVORITES
            else -> null
        }
        screen?.let(viewModel::selectScreen)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
        binding.toolbarTitle.setText(R.string.choose_start_screen_title)
    }

    private fun setupViews() {
        setupToolbar()
        setupRadioDirections()
        setupScreenListener()
        setupViewingOptionListener()
        setupSwitchListener()
    }

    private fun setupSwitchListener() {
        binding.settingsSwitch.setOnCheckedChangeListener { _, isChecked ->
            onSwitchChanged(isChecked)
        }
    }

    private fun onSwitchChanged(isChecked: Boolean) {
        viewModel.setSwitch(isChecked)
    }

    private fun setupViewingOptionListener() {
        binding.viewingOptionSettings.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            onViewingOptionChecked(checkedId)
        }
    }

    private fun onViewingOptionChecked(checkedId: Int) {
        // Unlike the start screen, every other id falls back to NOTHING, including radio_nothing
        // itself and -1.
        val option = when (checkedId) {
            R.id.radio_shop_name -> ViewingOption.SHOP_NAME
            R.id.radio_valid -> ViewingOption.VALID
            else -> ViewingOption.NOTHING
        }
        viewModel.selectViewingOption(option)
    }

    private fun applyScreen(screen: StartScreen) {
        checkScreenButton(screen)
    }

    private fun applySwitch(isChecked: Boolean) {
        setSwitchChecked(isChecked)
    }

    private fun applyViewingOption(option: ViewingOption) {
        checkViewingOptionButton(option)
    }

    // Right-to-left direction places each radio indicator at the end of its row
    private fun setupRadioDirections() {
        val radioButtons = arrayOf(
            binding.startScreenSettings.radioNewBrochures,
            binding.startScreenSettings.radioCategories,
            binding.startScreenSettings.radioFavorites,
            binding.viewingOptionSettings.radioShopName,
            binding.viewingOptionSettings.radioValid,
            binding.viewingOptionSettings.radioNothing
        )
        radioButtons.forEach { button ->
            ViewCompat.setLayoutDirection(button, ViewCompat.LAYOUT_DIRECTION_RTL)
        }
    }

    private fun checkScreenButton(screen: StartScreen) {
        when (screen) {
            StartScreen.CATEGORIES -> binding.startScreenSettings.radioCategories.isChecked = true
            StartScreen.FAVORITES -> binding.startScreenSettings.radioFavorites.isChecked = true
            StartScreen.NEW_BROCHURES -> binding.startScreenSettings.radioNewBrochures.isChecked = true
        }
    }

    private fun setSwitchChecked(isChecked: Boolean) {
        binding.settingsSwitch.isChecked = isChecked
    }

    private fun checkViewingOptionButton(option: ViewingOption) {
        when (option) {
            ViewingOption.NOTHING -> binding.viewingOptionSettings.radioNothing.isChecked = true
            ViewingOption.VALID -> binding.viewingOptionSettings.radioValid.isChecked = true
            ViewingOption.SHOP_NAME -> binding.viewingOptionSettings.radioShopName.isChecked = true
        }
    }

    private fun observeViewModel() {
        // Values arrive once the activity is started. If a button is already checked, setting it
        // again does not fire the listener, so the write-back round trip ends after one pass.
        viewModel.screen.observe(this) { applyScreen(it) }
        viewModel.viewingOption.observe(this) { applyViewingOption(it) }
        viewModel.switchChecked.observe(this) { applySwitch(it) }
    }

    companion object
}
