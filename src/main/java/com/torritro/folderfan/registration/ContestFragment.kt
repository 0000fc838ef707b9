/*
 * Shows a contest registration form and connects its views to an injected presenter through RxJava
 * streams. When the view is created, text edits, checkbox toggles and send clicks are forwarded to
 * presenter event methods. In the other direction, presenter outputs such as the title,
 * description, logo, checkbox labels, errors, link clicks, success and send-button state are
 * pushed into the views. Every subscription is added to the inherited disposables container. The
 * success dialog hands control back to the presenter through a callback it receives.
 */
package com.torritro.folderfan.registration

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.facebook.drawee.view.SimpleDraweeView
import com.torritro.allefolders.R
import com.torritro.folderfan.ViewIds
import com.torritro.folderfan.activities.MainView as MainHostActivity
import com.torritro.folderfan.common.ContestErrorHandler
import com.torritro.folderfan.common.CustomTabsLauncher
import com.torritro.folderfan.common.EmailValidator
import com.torritro.folderfan.common.EmptyResultException
import com.torritro.folderfan.common.FirstNameValidator
import com.torritro.folderfan.common.LastNameValidator
import com.torritro.folderfan.common.error.EditTextErrorHandler
import com.torritro.folderfan.common.error.ErrorDialogHandler
import com.torritro.folderfan.common.error.FrameLayoutErrorHandler
import com.torritro.folderfan.common.error.LastErrorDisplayer
import com.torritro.folderfan.common.error.ProgressErrorHandler
import com.torritro.folderfan.common.rx.hideKeyboard
import com.torritro.folderfan.common.rx.ensureHttpProtocol
import com.torritro.folderfan.common.rx.makeLinkInText
import com.torritro.folderfan.common.base.BaseFragment
import com.torritro.folderfan.common.base.ToolbarHelper
import com.facebook.drawee.backends.pipeline.Fresco
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import javax.inject.Inject

class ContestFragment : BaseFragment() {

    /**
     * Must be injected before onViewCreated runs. The lateinit accesses there would otherwise
     * throw UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: com.torritro.folderfan.registration.ContestRegistrationViewModel

    abstract class PresenterFactory {

        companion object {

            // Supplies the default checkbox labels from the fragment's resources.
            @JvmStatic
            fun createLabels(fragment: Fragment): com.torritro.folderfan.registration.ContestRegistrationViewModel.DefaultLabelsProvider =
                object : com.torritro.folderfan.registration.ContestRegistrationViewModel.DefaultLabelsProvider {
                    // Each call reads the string from resources when it is made.
                    // Fragment.getString throws IllegalStateException if the fragment is not
                    // attached to a context at that moment.
                    override fun getDefaultConditionsText(): String =
                        fragment.getString(R.string.contest_conditions_checkbox)

                    override fun getDefaultNewsletterText(): String =
                        fragment.getString(R.string.contest_newsletter_checkbox)
                }
        }
    }

    private fun setupToolbar() {
        val activity = activity
        // A null activity also fails this check, so no title is set and refreshing is not stopped
        // outside MainHostActivity.
        if (activity !is MainHostActivity) return
        activity.setRefreshing(false)
        ToolbarHelper.setTitle(activity, R.string.contest_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val inflate = inflater.inflate(R.layout.fragment_contest, container, false)
        return inflate
    }

    override fun onDestroyView() {
        // Hides the keyboard while the view still exists, before the base class tears the view
        // down.
        activity?.let { it.hideKeyboard() }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // Resizing the window keeps the form fields above the keyboard. The setting belongs to the
        // shared activity window, and showSuccessDialog switches it to ADJUST_NOTHING.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        val loadingLayout = requireView().findViewById<FrameLayout>(ViewIds.contest_loading_layout)
        val firstName = requireView().findViewById<EditText>(ViewIds.contest_first_name_input)
        val lastName = requireView().findViewById<EditText>(ViewIds.contest_last_name_input)
        val email = requireView().findViewById<EditText>(ViewIds.contest_email_input)
        val context = requireContext()
        // Each handler is bound to the view that displays one validator's or exception's errors.
        // The loading layout and the content frame each get a handler as well. The whole set is
        // handed to LastErrorDisplayer, which consumes presenter.errors.
        val errorHandlers = arrayOf(
            ProgressErrorHandler(loadingLayout),
            EditTextErrorHandler(FirstNameValidator::class.java, firstName),
            EditTextErrorHandler(LastNameValidator::class.java, lastName),
            EditTextErrorHandler(EmailValidator::class.java, email),
            ErrorDialogHandler(EmptyResultException::class.java, null, null, context, null),
            ErrorDialogHandler<RuntimeException>(ContestErrorHandler::class.java, null, null, context, null),
            FrameLayoutErrorHandler(
                requireView().findViewById<FrameLayout>(ViewIds.contest_layout),
                *arrayOf(requireView().findViewById<NestedScrollView>(ViewIds.contest_content_layout))
            )
        )

        val displayErrors = LastErrorDisplayer(errorHandlers.toList())

        // presenter.start() is added before the input bindings. RxBinding's textChanges and
        // checkedChanges emit the current value as soon as they are subscribed, so the presenter
        // receives the initial field texts and checkbox states right away, not only later edits.
        disposables.addAll(
            presenter.start(),
            RxTextView.textChanges(firstName)
                .map(CharSequence::toString)
                .subscribe(presenter::firstNameEvent),
            RxTextView.textChanges(lastName)
                .map(CharSequence::toString)
                .subscribe(presenter::lastNameEvent),
            RxTextView.textChanges(email)
                .map(CharSequence::toString)
                .subscribe(presenter::emailEvent),
            RxView.clicks(requireView().findViewById<TextView>(ViewIds.contest_send_button))
                .map { Unit }
                .subscribe { presenter.onSendClicked() },
            RxCompoundButton.checkedChanges(requireView().findViewById<AppCompatCheckBox>(ViewIds.contest_conditions_check_box))
                .subscribe(presenter::conditionsCheckboxEvent),
            RxCompoundButton.checkedChanges(requireView().findViewById<AppCompatCheckBox>(ViewIds.contest_newsletter_check_box))
                .subscribe(presenter::newsletterCheckboxEvent),
            presenter.errors.subscribe(displayErrors),
            presenter.title.subscribe(requireView().findViewById<TextView>(ViewIds.contest_title)::setText),
            presenter.description.subscribe(
                requireView().findViewById<TextView>(ViewIds.contest_description)::setText
            ),
            presenter.validityMessage.subscribe {
                // The emitted value fills the format argument of contest_valid_until_format. It is
                // not shown verbatim.
                requireView().findViewById<TextView>(ViewIds.contest_valid_until).text =
                    getString(R.string.contest_valid_until_format, it)
            },
            presenter.logoUrl.subscribe {
                // Every emitted URL replaces the logo's controller with a newly built one.
                requireView().findViewById<SimpleDraweeView>(ViewIds.contest_logo)
                    .controller = buildController(Uri.parse(it))
            },
            presenter.conditionsLabel.subscribe { (text, link, onLinkClicked) ->
                requireView().findViewById<AppCompatCheckBox>(ViewIds.contest_conditions_check_box).let { checkBox ->
                    checkBox.text = text
                    // When link is null, the checkbox shows only plain text. Otherwise
                    // makeLinkInText marks that part of the text and attaches onLinkClicked, so
                    // the three values unpack from each emitted label.
                    link?.let {
                        checkBox.makeLinkInText(it, onLinkClicked)
                    }
                }
            },
            presenter.newsletterLabel.subscribe(
                requireView().findViewById<AppCompatCheckBox>(ViewIds.contest_newsletter_check_box)::setText
            ),
            presenter.linkClicks.subscribe {
                // The URL is passed through ensureHttpProtocol before Uri.parse. requireContext
                // throws if a click arrives while the fragment is detached.
                CustomTabsLauncher.INSTANCE.openUrl(requireContext(), Uri.parse(it.ensureHttpProtocol()))
            },
            presenter.success.subscribe(this::showSuccessDialog),
            presenter.sendEnabled.subscribe(requireView().findViewById<TextView>(ViewIds.contest_send_button)::setEnabled)
        )
    }

    /**
     * Animated images start playing automatically, and tapping a failed image does not retry the
     * load.
     */
    private fun buildController(uri: Uri) =
        Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setAutoPlayAnimations(true)
            .setTapToRetryEnabled(false)
            .build()

    /**
     * onOk is the callback emitted by presenter.success. The dialog cannot be cancelled, so the
     * positive button is the only way to close it, and closing it always runs onOk.
     */
    private fun showSuccessDialog(onOk: () -> Unit) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.contest_success_popup)
            .setPositiveButton(R.string.contest_ok) { di: DialogInterface, _: Int ->
                activity?.let {
                    // Stops the window from resizing and hides the keyboard before onOk runs. This
                    // way the layout does not jump while the dialog closes.
                    it.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                    it.hideKeyboard()
                }
                di.dismiss()
                // Runs only after dismiss, so the presenter's follow-up action happens with the
                // dialog already closed.
                onOk.invoke()
            }
            .setCancelable(false)
            .show()
    }

    companion object {

        /**
         * Creates the fragment without an arguments bundle, so it needs no initial state from the
         * caller.
         */
        fun newInstance(): ContestFragment = ContestFragment()
    }
}
