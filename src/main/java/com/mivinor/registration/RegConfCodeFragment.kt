/*
 * Runs the invite-code step of sign-up. A Next tap first checks the code's characters locally,
 * then asks the activity-scoped AccountRegViewModel to validate it. The fragment acts on whichever
 * of two LiveData streams answers: it navigates onward, sends the user to login, or shows an
 * error. Each tap drops and re-registers both observers. A failure counter held in the fragment
 * makes the error message stronger, and at the fifth failure it redirects to organization search.
 * onResume may fill the field from a Branch access code and then updates the Next button.
 */
package com.mivinor.registration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.mivinor.R
import com.mivinor.activities.LoginActivity
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.BranchHelper
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.isLettersOrDigits
import com.mivinor.helpers.navigateSafe
import com.mivinor.helpers.setOnTextChangeListener
import com.mivinor.helpers.Utils
import com.mivinor.views.CoverView
import com.mivinor.views.NFButton
import com.mivinor.views.NFEditText
import com.mivinor.views.NFTextView

class RegConfCodeFragment : Fragment() {

    companion object {
        const val TAG = "RegConfCodeFragment"
        const val screenId = "invite_code"
    }

    private val accountRegViewModel: AccountRegViewModel by activityViewModels()
    private val args: RegConfCodeFragmentArgs by navArgs()
    /**
     * Number of errors shown so far. It is never reset here, so it keeps counting across repeated
     * Next taps.
     */
    private var failedAttempt = 0
    /**
     * Gate for the message tap handler. It is true only while the link-styled error message is on
     * screen.
     */
    private var inviteCodeMessageClickable = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reg_conf_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Logs a sign-up screen view, with the Branch parameters attached, each time the view is
        // created.
        AnalyticLogger.logEvent(AnalyticEventName.signup, AnalyticContentType.view_screen, screenId, extraBundle = BranchHelper.branchParametersAsBundle())
        // After a resend, the title and the can't-find-invite help are swapped for the resent
        // confirmation layout.
        if (args.inviteResent){
            requireView().findViewById<TextView>(R.id.create_account_title_text).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.cant_find_your_invite_layout).visibility = View.GONE
            requireView().findViewById<View>(R.id.resent_conf_layout).visibility = View.VISIBLE
        }
        requireView().findViewById<NFButton>(R.id.next_button).setOnClickListener { nextButtonView ->
            val token = requireView().findViewById<NFEditText>(R.id.confirmation_code_edit_text).text.toString().trim()
            // Rejected codes never reach the view model, but they still count as a failed attempt
            // in showErrorState.
            if (!token.isLettersOrDigits) {
                showErrorState(ValidationStatus.INVALID_FORMAT, nextButtonView.context)
                return@setOnClickListener
            }
            // The cover stays up until one of the two observers below hides it.
            CoverView.show(activity)
            // Observers from an earlier attempt are dropped, and the value replayed when the new
            // observers register is skipped.
            accountRegViewModel.displayOrgSiteSelection.removeObservers(viewLifecycleOwner)
            accountRegViewModel.validationData.removeObservers(viewLifecycleOwner)
            var replaying = true
            accountRegViewModel.displayOrgSiteSelection.observe(viewLifecycleOwner, { orgSiteSelectionInformation ->
                if (replaying) return@observe
                CoverView.hide()
                // Missing organization information is treated as an unknown error and counts
                // toward the failure limit.
                if (orgSiteSelectionInformation != null) {
                    val arguments = bundleOf(
                        "org_hash_id" to orgSiteSelectionInformation.hash_id,
                        "site_level_name" to orgSiteSelectionInformation.custom_site_name,
                        "org_name" to orgSiteSelectionInformation.name
                    )
                    navigateSafe(R.id.action_regConfCodeFragment_to_organizationSiteSelectionFragment, arguments)

                } else {
                    showErrorState(ValidationStatus.UNKNOWN_ERROR, nextButtonView.context)
                }
            })

            accountRegViewModel.validationData.observe(viewLifecycleOwner, { validationData ->
                if (replaying) return@observe
                CoverView.hide()

                when (validationData.status) {
                    ValidationStatus.FORCE_UPDATE -> {
                        navigateSafe(R.id.action_confCode_to_forceUpdate)
                    }
                    ValidationStatus.SUCCESS -> {
                        // The self-registration flow is used only when the flag is set and at
                        // least one page is supplied. Otherwise the user goes to account
                        // validation.
                        if (validationData.isSelfSignUp && !validationData.selfSignUpPages.isNullOrEmpty()) {
                            val args = bundleOf(
                                "arg_registration_pages" to validationData.selfSignUpPages,
                                "arg_org_hash_id" to validationData.orgHashId,
                                "arg_unit_hash_id" to validationData.unitHashId,
                                "arg_unified_self_sign_up" to validationData.shouldUseUnifiedSelfSignUp,
                                "arg_is_military" to validationData.isMilitary
                            )
                            navigateSafe(R.id.action_regConfCodeFragment_to_selfRegistrationFragment, args)
                        } else {
                            navigateSafe(R.id.action_regConfCodeFragment_to_accountValidationFragment)
                        }
                    }

                    // A code that is already registered opens LoginActivity with the registered
                    // flag. The host activity is finished so Back does not return to this flow.
                    ValidationStatus.ALREADY_REGISTERED -> {
                        val intent = Intent(context, LoginActivity::class.java)
                        intent.putExtra("com.mivinor.activities.HAS_REGISTERED", true)
                        startActivity(intent)
                        activity?.finish()
                    }
                    // This status routes to the resend screen without counting as a failed
                    // attempt.
                    ValidationStatus.ERROR_STANDARD_SIGNUP_ORG_SEARCH -> {
                        navigateSafe(R.id.action_regConfCodeFragment_to_resendConfCodeFragment)
                    }
                    else -> {
                        // Any remaining status is passed to showErrorState, which decides between
                        // the plain hint and the link message.
                        showErrorState(validationData.status, nextButtonView.context)
                    }
                }.exhaustive

            })
            // This has to run after both observe calls and before the request. If it ran earlier,
            // a stale result from a previous attempt would navigate or count as an error again.
            replaying = false
            // The answer comes back through displayOrgSiteSelection or validationData, and is
            // handled by the observers above.
            accountRegViewModel.getInviteCodeInformation(token)
        }

        requireView().findViewById<LinearLayout>(R.id.resend_button_layout).setOnClickListener {
            navigateSafe(R.id.action_regConfCodeFragment_to_resendConfCodeFragment)
        }

        val editText = requireView().findViewById<NFEditText>(R.id.confirmation_code_edit_text)
        // The dash placeholder hint shows only while the field is empty, and the Next button is
        // re-checked on every change.
        editText.setOnTextChangeListener { newText ->
            checkEnableNextButton()
            if (newText.isNotEmpty()) {
                requireView().findViewById<NFEditText>(R.id.confirmation_code_edit_text).hint = ""
            } else {
                requireView().findViewById<NFEditText>(R.id.confirmation_code_edit_text).hint =
                    resources.getString(R.string.dash_lines)
            }
        }

        // Gives accessibility services the typed text as the node text.
        requireView().findViewById<NFEditText>(R.id.confirmation_code_edit_text).accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.text = requireView().findViewById<NFEditText>(R.id.confirmation_code_edit_text).text.toString()
            }
        }

        requireView().findViewById<NFTextView>(R.id.invite_code_message).setOnClickListener {
            // Before the link message is shown, taps on the message are ignored.
            if (inviteCodeMessageClickable) navigateSafe(R.id.action_regConfCodeFragment_to_organizationSearchFragment)
        }
    }

    override fun onResume() {
        super.onResume()
        // When Branch supplies an access code, it replaces whatever is in the field on every
        // resume.
        BranchHelper.getAccessCode()?.let { code ->
            requireView().findViewById<NFEditText>(R.id.confirmation_code_edit_text).setText(code)
        }

        checkEnableNextButton()
    }

    /**
     * Next is enabled only when the raw field text is at least 6 characters long. That length is
     * measured untrimmed, so "abc12 " enables the button even though the submitted token is
     * "abc12".
     */
    private fun checkEnableNextButton() {
        requireView().findViewById<NFButton>(R.id.next_button)
            .setUserInteractionEnabled(requireView().findViewById<NFEditText>(R.id.confirmation_code_edit_text).text.toString().length > 5)
    }

    fun showErrorState(validationStatus: ValidationStatus, context: Context){
        // The log uses the 1-based attempt number, taken before the counter changes. The fifth
        // failure therefore logs "5".
        AnalyticLogger.logEvent(AnalyticEventName.invite_code_screen, AnalyticContentType.view_error, screenId, itemName = "${(failedAttempt + 1)}")
        // The fifth failure leaves the counter at 4 and goes to organization search. Any later
        // failure on this instance does the same.
        if (failedAttempt == 4) {
            navigateSafe(R.id.action_regConfCodeFragment_to_organizationSearchFragment)
        } else {
            failedAttempt += 1
            inviteCodeMessageClickable = false
            val message = requireView().findViewById<NFTextView>(R.id.invite_code_message)
            // The plain hint is used only for format errors on attempts other than the third. For
            // example, format errors on attempts 1 and 2 show the hint, while attempt 3, or any
            // server error, shows the clickable three-part message.
            message.text =
                if (failedAttempt != 3 && validationStatus == ValidationStatus.INVALID_FORMAT) {
                    getString(R.string.reg_conf_code_fragment_error_hint)
                } else {
                    inviteCodeMessageClickable = true
                    TextUtils.concat(
                        Utils.applyTextFont(
                            context,
                            getString(R.string.reg_conf_code_fragment_error_span_1),
                            R.font.proxima_nova_bold
                        ),
                        Utils.applyTextColor(
                            context,
                            getString(R.string.reg_conf_code_fragment_error_span_2),
                            R.color.newBrandGrey7
                        ),
                        Utils.applyTextColor(
                            context,
                            getString(R.string.reg_conf_code_fragment_error_span_3),
                            R.color.hyperlinks
                        )
                    )
                }
            // The message is made visible, the field is put into its error state, and a selection
            // event is sent so accessibility services move to the new message.
            requireView().findViewById<NFTextView>(R.id.invite_code_message).visibility = View.VISIBLE
            requireView().findViewById<NFEditText>(R.id.confirmation_code_edit_text).setErrorState(true)
            requireView().findViewById<NFTextView>(R.id.invite_code_message).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }
    }
}
