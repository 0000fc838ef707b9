/*
 * Shows a suggestions screen whose text includes the contact address, makes every e-mail address
 * in that text tappable, and opens an app chooser for a prefilled suggestion e-mail on tap.
 * onViewCreated sets up the toolbar, then sets the linkified text. A tap goes through
 * launchChooser, which adds the device details from buildDeviceInfo. Each resume logs a screen
 * view.
 */
package com.torritro.folderfan.presenter.settings.suggestions

import analytics.AnalyticsEvent2
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.core.os.ConfigurationCompat
import androidx.navigation.fragment.findNavController
import com.torritro.allefolders.R
import com.torritro.folderfan.databinding.FragmentSuggestionsBinding
import components.TopBar
import javax.inject.Inject
import theme.AppTheme
import util.EmailIntents
import util.Language
import util.LanguageHelper
import util.viewBinding

class SuggestionsFragment : BaseFragment(R.layout.fragment_suggestions) {
    private val binding by viewBinding(FragmentSuggestionsBinding::bind)

    @Inject
    lateinit var languageHelper: LanguageHelper

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the chooser logs the screen again.
        analytics.trackScreen(AnalyticsEvent2.SUGGESTION)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        setupToolbar()
        // The contact address is formatted into the text first, so the linkifier finds it along
        // with any other address in the string.
        binding.suggestionsText
            .setText(getSuggestionsContent().linkifyEmails())
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, so the
        // links would show but do nothing.
        binding.suggestionsText
            .movementMethod = LinkMovementMethod.getInstance()
    }

    private fun CharSequence.linkifyEmails(): SpannableString {
        val spannedMessage = SpannableString(this)
        val emailMatcher = Patterns.EMAIL_ADDRESS.matcher(spannedMessage)
        while (emailMatcher.find()) {
            val startIndex = emailMatcher.start()
            val endIndex = emailMatcher.end()
            // Each span captures its own matched address, so a tap mails exactly the address that
            // was tapped.
            val email = emailMatcher.group(0)
            val clickableSpan =
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        launchChooser(email)
                    }
                }
            // Exclusive on both ends, so text inserted later at the edges does not join the link.
            spannedMessage.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannedMessage
    }

    /**
     * Fills the contact address into the format argument of the suggestions template.
     */
    private fun getSuggestionsContent(): CharSequence = getString(R.string.suggestions_content, getString(R.string.contact_email))

    private fun launchChooser(email: String) {
        val deviceInfo = buildDeviceInfo()
        val subject = getString(R.string.suggestion_subject)
        // Wrapping the e-mail intent in a chooser titled with send_suggestion makes the user pick
        // an app, rather than a default app opening directly.
        startActivity(
            Intent.createChooser(
                EmailIntents.create(
                    recipient = email,
                    deviceInfo = deviceInfo,
                    subject = subject,
                ),
                getString(R.string.send_suggestion),
            ),
        )
    }

    // App and device details included in the suggestion e-mail.
    private fun buildDeviceInfo(): String {
        // Fallback used when the configuration lists no locale.
        val defaultLanguage = Language.DUTCH.code()
        // Only the first configured locale counts. Its language code comes first on the Language
        // line, with the helper's code in parentheses after it.
        val currentLanguage = ConfigurationCompat.getLocales(resources.configuration)[0]?.language ?: defaultLanguage
        return "App: " +
            resources.getString(R.string.app_name) + "\n" +
            "App version: 3.14.0(1952)\n" +
            "Device: ${Build.MANUFACTURER} ${Build.MODEL}\n" +
            "Language: $currentLanguage(${languageHelper.currentLanguageCode()})\n" +
            "System: Android SDK ${Build.VERSION.SDK_INT}\n\n\n"
    }

    private fun setupToolbar() {
        // The toolbar is a Compose host inside this view-based fragment, and its content is themed
        // with AppTheme.
        binding.toolbar.setContent {
            AppTheme {
                TopBar(
                    modifier = Modifier.fillMaxWidth(),
                    title = stringResource(R.string.suggestion_title)) {
                    // The TopBar's trailing lambda pops this screen off the navigation back stack.
                    findNavController().navigateUp()
                }
            }
        }
    }
}
