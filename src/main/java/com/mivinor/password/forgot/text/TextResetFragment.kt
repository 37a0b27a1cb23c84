/*
 * Shows the phone-number step of password reset and sends the entered number to the
 * activity-scoped ForgotPasswordViewModel. onCreateView binds the views and calls setupUi, which
 * wires the submit button and observes accountStatus. onViewCreated gates the button on the
 * number's length and the selected country. The fragment also answers two dialog callbacks: one
 * switches to the email reset screen or clears the number, the other can finish the activity.
 */
package com.mivinor.password.forgot.text

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.fragment.findNavController
import com.mivinor.R
import com.mivinor.dialogs.NoPhoneLinkedDialogListener
import com.mivinor.dialogs.OnExitDialogListener
import com.mivinor.enums.BackButtonType
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticItemName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.NFConstants
import com.mivinor.helpers.hideKeyboard
import com.mivinor.helpers.showKeyboard
import com.mivinor.helpers.setOnTextChangeListener
import com.mivinor.password.forgot.AccountStatus
import com.mivinor.password.forgot.ForgotPasswordActivity
import com.mivinor.password.forgot.ForgotPasswordViewModel
import com.mivinor.password.forgot.ResetPasswordMethod
import com.mivinor.views.NFButton
import com.mivinor.views.NFIntlPhoneEditLayout
import kotlinx.android.synthetic.main.fragment_forgot_pw_text_reset.*

const val TOKEN_EXPIRED = "BUNDLE_TOKEN_EXPIRED"

class TextResetFragment: Fragment(), NoPhoneLinkedDialogListener, OnExitDialogListener {

    lateinit var viewModel: ForgotPasswordViewModel
    lateinit var phoneEditText: NFIntlPhoneEditLayout
    lateinit var warningText: TextView
    lateinit var button: NFButton
    lateinit var title: TextView
    lateinit var contentText: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_forgot_pw_text_reset, container, false)

        // With no arguments or no TOKEN_EXPIRED key, this falls back to false and the normal title
        // is kept.
        val tokenExpired = arguments?.getBoolean(TOKEN_EXPIRED) ?: false

        // Scoped to the activity, so sibling fragments in ForgotPasswordActivity share this
        // instance and its accountStatus.
        viewModel = ViewModelProviders.of(requireActivity()).get(ForgotPasswordViewModel::class.java)
        button = v.findViewById(R.id.button)
        phoneEditText = v.findViewById(R.id.phone_editText)
        title = v.findViewById(R.id.title)
        contentText = v.findViewById(R.id.content_text)
        warningText = v.findViewById(R.id.warning_text)
        // setupUi uses the views bound just above, so it must run after them.
        setupUi(tokenExpired)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Enable the button only for a complete number from a supported country
        phone_edit_text_box.setOnTextChangeListener {
            // A null plain-text number disables the button. A 10-character number stays disabled
            // even for a listed country, while 11 characters enable it.
            button.setUserInteractionEnabled(phoneEditText.getPhoneNumberPlainText()?.let { it.length >= 11 && NFConstants.validPhoneCountryCodes.contains(ccp.getSelectedCountryNameCode()) } ?: false)
        }

        ccp.setOnCountryChangeListener {
            // The warning shows whenever the chosen country code is outside the accepted list,
            // independent of the button state.
            if (NFConstants.validPhoneCountryCodes.contains(ccp.selectedCountryNameCode)) warningText.visibility = View.GONE else warningText.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so returning to this screen restores the chevron.
        viewModel.setBackButtonType(BackButtonType.BACK_LEFT_CHEVRON)
    }

    override fun tryEmail() {
        val args = Bundle()

        // Reopens ForgotPasswordActivity at the email reset destination through a pending intent
        // sent at once, passing an empty bundle.
        NavDeepLinkBuilder(requireContext())
            .setComponentName(ForgotPasswordActivity::class.java)
            .setDestination(R.id.emailResetFragment)
            .setGraph(R.navigation.forgot_pw_navigation)
            .setArguments(args)
            .createPendingIntent()
            .send()
    }

    override fun anotherPhone() {
        // Clearing the field also fires the text listener, which disables the button again.
        phone_edit_text_box.text?.clear()
    }

    private fun setupUi(tokenExpired: Boolean) {
        if (tokenExpired) {
            title.text = resources.getString(R.string.forgotPw_tokenExpiredTitle)
            contentText.text = resources.getString(R.string.forgotPw_tokenExpiredContentText)
            AnalyticLogger.logEvent(AnalyticEventName.reset_pw, AnalyticContentType.view_link_expired, itemName = AnalyticItemName.phone)
        } else {
            AnalyticLogger.logEvent(AnalyticEventName.reset_pw, AnalyticContentType.view_enter_contact, itemName = AnalyticItemName.phone)
        }

        button.setOnClickListener {
            phoneEditText.hideKeyboard()
            // The number may be null here; it is passed to Text as is.
            viewModel.postCheckInfo(ResetPasswordMethod.Text(phoneEditText.getPhoneNumberPlainText()))
        }

        phoneEditText.showKeyboard()

        viewModel.accountStatus.observe(viewLifecycleOwner, { accountStatus ->
            when (accountStatus) {
                // Each listed status leads to the same destination; any other value leaves the
                // screen unchanged.
                AccountStatus.REGISTERED, AccountStatus.NOT_REGISTERED, AccountStatus.NETWORK_ERROR, AccountStatus.UNKNOWN_ERROR, AccountStatus.NO_MATCHES, AccountStatus.MAX_LIMIT, AccountStatus.DEACTIVATED -> {
                    findNavController().navigate(R.id.success_registered, null)
                }
                else -> {}
            }
        })
    }

    override fun onClosed(exit: Boolean) {
        // activity is null once detached, in which case nothing happens.
        if (exit) activity?.finish()
    }
}
