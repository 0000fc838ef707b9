package com.torritro.folderfan.presenter.settings.newsletter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.torritro.allefolders.R
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.analytics2.AnalyticsTracker
import com.torritro.folderfan.common.analytics2.ScreenName
import com.torritro.folderfan.common.base.BaseActivity
import com.torritro.folderfan.prefs.AppPreferences
import com.torritro.folderfan.repository.DeviceDao
import javax.inject.Inject

/**
 * The newsletter setting: an e-mail address and a switch. A change goes to the device's record on
 * the server and is kept once the server has taken it; after a failure the switch goes back.
 */
class NewsletterActivity : BaseActivity() {

    @Inject
    lateinit var deviceDao: DeviceDao
    @Inject
    lateinit var appPreferences: AppPreferences
    @Inject
    lateinit var tracker: AnalyticsTracker
    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val email by lazy { findViewById<EditText>(R.id.newsletter_email) }
    private val switch by lazy { findViewById<SwitchCompat>(R.id.newsletter_switch) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newsletter)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        email.setText(appPreferences.newsletterEmail)
        switch.isChecked = appPreferences.isNewsletterEnabled
        switch.setOnCheckedChangeListener { _, enabled -> onSwitched(enabled) }
    }

    override fun onStart() {
        super.onStart()
        tracker.trackScreenView(ScreenName.NEWSLETTER)
    }

    /** A switch back to the stored state (as after a refusal) sends nothing. */
    private fun onSwitched(enabled: Boolean) {
        val address = email.text.toString().trim()
        if (enabled == appPreferences.isNewsletterEnabled) {
            return
        }
        if (enabled && !Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            email.error = getString(R.string.newsletter_email_error)
            switch.isChecked = false
            return
        }
        disposables.add(deviceDao.updateNewsletter(address.takeIf { enabled }, enabled)
            .observeOn(schedulerProvider.mainThreadScheduler())
            .subscribe { result ->
                if (result.isRight()) {
                    appPreferences.newsletterEmail = address
                    appPreferences.isNewsletterEnabled = enabled
                    tracker.trackNewsletter(enabled)
                } else {
                    switch.isChecked = appPreferences.isNewsletterEnabled
                    Toast.makeText(this, R.string.base_error, Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, NewsletterActivity::class.java)
    }
}
