/*
 * Lets the user enter an email address to request a password reset. A token-expired flag from the
 * arguments picks either the expired-link texts or the normal ones, and the matching analytics
 * event. The button is enabled only while the text passes isEmailValid. Tapping it posts an Email
 * method to the activity-scoped view model. The screen then waits for accountStatus and moves to
 * the success screen. As an OnExitDialogListener, it finishes the activity when an exit is
 * confirmed.
 */
package com.mivinor.password.forgot.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.mivinor.R
import com.mivinor.dialogs.OnExitDialogListener
import com.mivinor.enums.BackButtonType
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticItemName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.hideKeyboard
import com.mivinor.helpers.isEmailValid
import com.mivinor.helpers.setOnTextChangeListener
import com.mivinor.helpers.showKeyboard
import com.mivinor.password.forgot.AccountStatus
import com.mivinor.password.forgot.ForgotPasswordViewModel
import com.mivinor.password.forgot.ResetPasswordMethod
import com.mivinor.views.NFButton
import com.mivinor.views.NFEditText

class EmailResetFragment : Fragment(), OnExitDialogListener {

    lateinit var viewModel: ForgotPasswordViewModel
    lateinit var button: NFButton
    lateinit var editText: NFEditText
    lateinit var title: TextView
    lateinit var contentText: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_forgot_pw_email_reset, container, false)

        // With no arguments or no key, this falls back to false and shows the normal entry texts.
        val tokenExpired = arguments?.getBoolean("BUNDLE_TOKEN_EXPIRED") ?: false
        // The activity-scoped model is shared with RegisteredFragment, which reads the posted
        // method back.
        viewModel = ViewModelProviders.of(requireActivity()).get(ForgotPasswordViewModel::class.java)
        button = view.findViewById(R.id.button)
        editText = view.findViewById(R.id.editText)
        title = view.findViewById(R.id.title)
        contentText = view.findViewById(R.id.content_text)

        setupUi(tokenExpired)

        return view
    }

    override fun onResume() {
        super.onResume()
        viewModel.setBackButtonType(BackButtonType.BACK_LEFT_CHEVRON)
    }

    /**
     * Only a confirmed exit (true) finishes the activity, and false leaves the user on this
     * screen.
     */
    override fun onClosed(exit: Boolean) {
        if (exit) {
            activity?.finish()
        }
    }

    private fun setupUi(tokenExpired: Boolean) {
        if (tokenExpired) {
            title.text = resources.getString(R.string.forgotPw_tokenExpiredTitle)
            contentText.text = resources.getString(R.string.forgotPw_tokenExpiredContentEmail)
            AnalyticLogger.logEvent(AnalyticEventName.reset_pw, AnalyticContentType.view_link_expired, itemName = AnalyticItemName.email)
        } else {
            AnalyticLogger.logEvent(AnalyticEventName.reset_pw, AnalyticContentType.view_enter_contact, itemName = AnalyticItemName.email)
        }

        button.setOnClickListener {
            editText.hideKeyboard()
            // The text is read when the button is tapped, so it matches what was last validated.
            viewModel.postCheckInfo(ResetPasswordMethod.Email(editText.text.toString()))
        }

        editText.showKeyboard()
        editText.setOnTextChangeListener {
            // Runs on every text change, enabling the button while the current text is a valid
            // email and disabling it otherwise.
            button.setUserInteractionEnabled(editText.text.toString().isEmailValid)
        }

        // All seven listed statuses lead to the same destination. Any other value, null included,
        // does nothing.
        viewModel.accountStatus.observe(viewLifecycleOwner) {
            when (it) {
                AccountStatus.REGISTERED,
                AccountStatus.NOT_REGISTERED,
                AccountStatus.NETWORK_ERROR,
                AccountStatus.UNKNOWN_ERROR,
                AccountStatus.NO_MATCHES,
                AccountStatus.MAX_LIMIT,
                AccountStatus.DEACTIVATED -> {
                    findNavController().navigate(R.id.success_registered)
                }
            }
        }
    }
}
