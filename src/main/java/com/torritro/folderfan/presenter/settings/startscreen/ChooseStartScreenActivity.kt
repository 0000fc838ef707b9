package com.torritro.folderfan.presenter.settings.startscreen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RadioGroup
import androidx.appcompat.widget.Toolbar
import com.torritro.allefolders.R
import com.torritro.folderfan.common.base.BaseActivity
import javax.inject.Inject

/**
 * The start screen setting: new brochures, categories or favourites. A choice is stored at once
 * and the app opens on it at its next start.
 */
class ChooseStartScreenActivity : BaseActivity() {

    @Inject
    lateinit var presenter: StartScreenPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_start_screen)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val radioGroup = findViewById<RadioGroup>(R.id.radio_group_select_screen)
        disposables.add(presenter.observeSelectedScreen().subscribe { radioGroup.check(radioIds.getValue(it)) })
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            radioIds.entries.firstOrNull { it.value == checkedId }?.let { presenter.selectScreen(it.key) }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        private val radioIds = mapOf(
            SelectedScreen.NEW_BROCHURES to R.id.radio_new_brochures,
            SelectedScreen.CATEGORIES to R.id.radio_categories,
            SelectedScreen.FAVORITES to R.id.radio_favorites
        )

        fun createIntent(context: Context) = Intent(context, ChooseStartScreenActivity::class.java)
    }
}
