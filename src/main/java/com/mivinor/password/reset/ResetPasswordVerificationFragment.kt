/*
 * Shows one identity-check field for a password reset, sends what the user enters to the shared
 * ResetPasswordViewModel, and reacts to the result. The field comes from the model's verify_field:
 * a text field or a date field. The result comes from dobMatchStatus: a match navigates on, a
 * mismatch shows a retry dialog, an expired token reopens the forgot-password flow, and a limit or
 * network error shows a dialog whose exit closes the activity.
 */
package com.mivinor.password.reset

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.fragment.findNavController
import com.mivinor.R
import com.mivinor.dialogs.AccountErrorDialog
import com.mivinor.dialogs.OnExitDialogListener
import com.mivinor.enums.ResetPasswordType
import com.mivinor.helpers.hideKeyboard
import com.mivinor.helpers.setDateTextChangeListener
import com.mivinor.helpers.setOnTextChangeListener
import com.mivinor.password.forgot.ForgotPasswordActivity
import com.mivinor.services.VerificationFieldType
import com.mivinor.views.NFButton
import com.mivinor.views.NFEditText

class ResetPasswordVerificationFragment : Fragment(), OnExitDialogListener {
    lateinit var button: NFButton
    lateinit var editText: NFEditText
    lateinit var verificationTitle: TextView
    /**
     * Scoped to the activity, so the verification state and match results outlive this fragment's
     * view.
     */
    private val resetPasswordViewModel: ResetPasswordViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_confirm_dob, container, false)

        button = rootView.findViewById(R.id.button)
        editText = rootView.findViewById(R.id.editText)
        verificationTitle = rootView.findViewById(R.id.verification_title)

        // The views must be bound before setupUi, because its listeners and observers touch all
        // three of them.
        setupUi()
        resetPasswordViewModel.sendFirebaseViewDobEvent()

        return rootView
    }

    /**
     * Only the error dialog for limit and network errors is given this fragment as its listener,
     * so only that dialog's exit can reach here.
     */
    override fun onClosed(exit: Boolean) {
        if (exit) {
            activity?.finish()
        }
    }

    private fun setupUi() {
        button.setOnClickListener {
            editText.hideKeyboard()
            // The raw text is passed unchecked; the button's enabled state is the only guard on
            // empty input.
            resetPasswordViewModel.verifyInput(editText.text.toString())
        }

        // A null model or a null field type falls through to the else branch, which treats the
        // field as a date of birth.
        resetPasswordViewModel.resetPasswordVerification.observe(viewLifecycleOwner) { passwordModel ->
            when (passwordModel?.verify_field?.verificationFieldType) {
                VerificationFieldType.STRING -> {
                    verificationTitle.text = passwordModel?.verify_field?.label
                    editText.hint = passwordModel?.verify_field?.placeholder
                    editText.inputType = InputType.TYPE_CLASS_TEXT

                    // For text fields, the button is enabled for any non-empty input, so even "a"
                    // enables it.
                    editText.setOnTextChangeListener {
                        button.isUserInteractionEnabled = editText.text.toString().isNotEmpty()
                    }
                }

                VerificationFieldType.DATE -> {
                    verificationTitle.text = passwordModel?.verify_field?.label
                    editText.hint = passwordModel?.verify_field?.placeholder
                    editText.inputType = InputType.TYPE_CLASS_DATETIME

                    // The helper reports validity through listener, and that value drives the
                    // button. The extra text watcher is left empty.
                    editText.setDateTextChangeListener(
                        listener = { button.isUserInteractionEnabled = it },
                        textWatcher = {}
                    )
                }

                else -> {
                    // Unlike the typed branches, no hint or input type is set here; only the title
                    // is replaced with the default date-of-birth string.
                    verificationTitle.text = getString(R.string.date_of_birth)
                    editText.setDateTextChangeListener(
                        listener = { button.isUserInteractionEnabled = it },
                        textWatcher = {}
                    )
                }
            }
        }

        resetPasswordViewModel.dobMatchStatus.observe(viewLifecycleOwner, { matchStatus ->
            when (matchStatus) {
                DobMatchStatus.Match -> findNavController()
                    .navigate(R.id.success_action, null)
                DobMatchStatus.NoMatch -> {
                    AccountErrorDialog(requireContext()).showWithContent(
                        getString(R.string.reset_password_verification_fragment_not_in_system),
                        getString(R.string.reset_password_verification_fragment_try_again_or_contact),
                        getString(R.string.reset_password_verification_fragment_try_again)
                    )
                }
                is DobMatchStatus.InvalidToken -> {
                    // We have an invalid token, redirect the user back to the screen they forgot the password
                    // from with an appropriate error message.
                    val bundle = Bundle()
                    // Read by the forgot-password destination, which uses it to show its
                    // token-expired state.
                    bundle.putBoolean("BUNDLE_TOKEN_EXPIRED", true)
                    val args = NavDeepLinkBuilder(requireContext())
                        .setComponentName(ForgotPasswordActivity::class.java)
                        .setGraph(R.navigation.forgot_pw_navigation).setArguments(bundle)
                    // The destination follows the original reset channel; other types leave no
                    // destination set on the builder.
                    when (matchStatus.resetPasswordType) {
                        ResetPasswordType.TEXT -> args.setDestination(R.id.textResetFragment)
                        ResetPasswordType.EMAIL -> args.setDestination(R.id.emailResetFragment)
                        else -> {}
                    }
                    // The pending intent is sent before finishing, so ForgotPasswordActivity
                    // starts as this activity closes.
                    args.createPendingIntent().send()
                    activity?.finish()
                }
                // Both errors share one dialog and message. Passing this routes the dialog's close
                // result to onClosed.
                DobMatchStatus.MaxLimitError, DobMatchStatus.NetworkError -> {
                    AccountErrorDialog(requireContext(), this).showWithContent(
                        getString(R.string.reset_password_fragment_we_re_sorry),
                        getString(R.string.reset_password_verification_fragment_max_tries_error),
                        getString(R.string.reset_password_verification_fragment_ok)
                    )
                }
            }
        })
    }
}
