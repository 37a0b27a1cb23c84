/*
 * Collects a new password, submits it with a remember-me choice and reacts to the outcome.
 * onCreateView binds the views and gets a ResetPasswordViewModel scoped to the host activity.
 * onViewCreated wires the click listeners and the status observer, then builds a PasswordPresenter
 * over the child PasswordFragment with this fragment as its text-change listener. Each text change
 * enables the submit button only while the presenter reports a valid password. Each status the
 * view model emits leads to the dashboard, back to the matching reset screen, an error dialog or a
 * snackbar.
 */
package com.mivinor.password.reset

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDeepLinkBuilder
import com.google.android.material.snackbar.Snackbar
import com.mivinor.R
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.dialogs.AccountErrorDialog
import com.mivinor.dialogs.OnExitDialogListener
import com.mivinor.enums.ResetPasswordType
import com.mivinor.helpers.getExhaustive
import com.mivinor.helpers.hideKeyboard
import com.mivinor.password.PasswordFragment
import com.mivinor.password.PasswordPresenter
import com.mivinor.password.PasswordPresenterTextChangeListener
import com.mivinor.password.forgot.ForgotPasswordActivity
import com.mivinor.views.NFButton

const val TAG = "ResetPasswordFragment"
class ResetPasswordFragment : Fragment(), PasswordPresenterTextChangeListener, OnExitDialogListener {

    /**
     * Stays null until onViewCreated, so code that runs earlier sees no presenter and sends a null
     * password.
     */
    var presenter: PasswordPresenter? = null
    lateinit var resetPasswordViewModel: ResetPasswordViewModel
    lateinit var button: NFButton
    lateinit var rememberMeButton: ImageView
    lateinit var rememberMeLayout: LinearLayout


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view =  inflater.inflate(R.layout.fragment_reset_password, container, false)
        // Scoped to the activity rather than this fragment, so the same instance outlives this
        // fragment's view and is shared with anything else in that activity.
        resetPasswordViewModel = ViewModelProviders.of(requireActivity()).get(ResetPasswordViewModel::class.java)
        button = view.findViewById(R.id.button)
        rememberMeButton = view.findViewById(R.id.remember_me_button)
        rememberMeLayout = view.findViewById(R.id.remember_me_layout)
        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupUi()
        val view = childFragmentManager.findFragmentById(R.id.password_fragment) as PasswordFragment
        // Passing this as the listener is what drives onTextChanged below.
        presenter = PasswordPresenter(view, getString(R.string.reset_password_fragment_wont_tell), displayCustomTitle = true, listener = this)
        resetPasswordViewModel.sendFirebaseViewNewPwEvent()
    }

    override fun onTextChanged() {
        // Comparing to true treats a missing presenter the same as an invalid password, which
        // keeps the button disabled.
        button.isUserInteractionEnabled = presenter?.isPasswordValid() == true
    }

    private fun setupUi() {
        button.setOnClickListener {
            it.hideKeyboard()
            // The checkbox's selected state is the remember-me value that gets sent.
            resetPasswordViewModel.changePassword(presenter?.password, rememberMeButton.isSelected)
        }

        rememberMeLayout.setOnClickListener {

            // The selected flag holds the checkbox state, and the image is swapped below to match
            // it.
            rememberMeButton.isSelected = !rememberMeButton.isSelected

            when (rememberMeButton.isSelected) {
                true -> rememberMeButton.setImageResource(R.drawable.ic_checkbox_filled_icon)
                false -> rememberMeButton.setImageResource(R.drawable.ic_checkbox_rect)
            }
        }

        // Observing with viewLifecycleOwner stops these callbacks once the fragment's view is
        // destroyed.
        resetPasswordViewModel.passwordChangeStatus.observe(viewLifecycleOwner, { status ->
            when(status) {
                PasswordChangeStatus.Success -> {
                    startActivity(Intent(context, DashboardTabBarActivity::class.java))
                    activity?.finish()
                }
                is PasswordChangeStatus.InvalidToken -> {
                    Log.d(TAG, "invalid token error")
                    // Send the user back to the reset screen that matches how the reset was requested
                    val bundle = Bundle()
                    // Passed as an argument so the reset screen knows it was opened because the
                    // token expired.
                    bundle.putBoolean("BUNDLE_TOKEN_EXPIRED", true)
                    NavDeepLinkBuilder(requireContext())
                            .setComponentName(ForgotPasswordActivity::class.java)
                            .setGraph(R.navigation.forgot_pw_navigation)
                            .setArguments(bundle)
                            .let{
                                when(status.resetPasswordType) {
                                    ResetPasswordType.TEXT -> it.setDestination(R.id.textResetFragment)
                                    ResetPasswordType.EMAIL -> it.setDestination(R.id.emailResetFragment)
                                    else -> {}
                                }
                                // Launches the reset flow's activity, then finishes this one so
                                // Back does not return to a reset screen holding a dead token.
                                it.createPendingIntent().send()
                                activity?.finish()
                            }
                }
                // These five statuses share one dialog, which shows the same max-tries message for
                // each of them.
                PasswordChangeStatus.MissingField,
                PasswordChangeStatus.DobNoMatch ,
                PasswordChangeStatus.NewPasswordError,
                PasswordChangeStatus.MaxLimitError,
                PasswordChangeStatus.Unknown -> {
                    // This fragment is the dialog's exit listener, so closing the dialog reaches
                    // onClosed.
                    AccountErrorDialog(requireContext(), this).showWithContent(getString(R.string.reset_password_fragment_we_re_sorry),
                            getString(R.string.reset_password_max_tries), getString(R.string.reset_password_fragment_ok))
                }

                PasswordChangeStatus.NetworkError -> {
                    // The message is shown briefly and anchored to the submit button, so the user
                    // can tap it again to retry.
                    Snackbar.make(button, "Please check your connection or try again.", Snackbar.LENGTH_SHORT).show()
                }
            }.getExhaustive()
        })
    }

    override fun onClosed(exit: Boolean) {
        // Closes the activity only when the dialog reports an exit; otherwise the user stays on
        // this screen.
        if (exit )  activity?.finish()
    }
}
