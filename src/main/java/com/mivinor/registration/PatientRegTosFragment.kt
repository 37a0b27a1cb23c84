/*
 * A patient registration screen that shows organization-supplied terms, collects consent
 * checkboxes and submits the registration. It shares AccountRegViewModel with its activity:
 * validationResponse fills the texts, link targets and BHI row visibility, and passwordData is
 * kept for after sign-up. Each checkbox row toggles its own image and then re-evaluates whether
 * Next accepts input. Next calls registerUser and routes on the status it returns. On SUCCESS the
 * patient profile is fetched to store login credentials before moving on; other statuses lead to a
 * force update, back navigation, a payment activity or an error dialog.
 */
package com.mivinor.registration

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.mivinor.R
import com.mivinor.dialogs.RegistrationErrorDialog
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.BranchHelper
import com.mivinor.helpers.getExhaustive
import com.mivinor.helpers.navigateSafe
import com.mivinor.helpers.setOnSingleClickListener
import com.mivinor.login.LoginHelper
import com.mivinor.services.PatientService
import com.mivinor.views.CoverView
import com.mivinor.views.NFButton
import android.text.util.Linkify
import java.util.regex.Pattern

class PatientRegTosFragment : Fragment() {

    private val accountRegViewModel: AccountRegViewModel by activityViewModels()
    /**
     * Default link targets; the validation observer may replace the privacy and terms URLs before
     * setupTosLabel attaches them, while responseServicesLink is only ever read here.
     */
    private var privacyPolicyLink = "https://www.app.example/privacy-policy/"
    private var termsOfServiceLink = "https://www.app.example/terms-of-use/"
    private var responseServicesLink = "https://www.app.example/response-services-consent/"
    /**
     * Set by the validation observer and compared for equality in isNextButtonEnabled, so it
     * decides whether the BHI box must be checked or must stay unchecked.
     */
    private var bhiConsentRequired = false
    /**
     * Mirrors the view model's passwordData and is read only in the SUCCESS branch; it stays null
     * until the LiveData emits.
     */
    var passwordData: PasswordData? = null
    private var screenId = "eligibility_consent"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_patient_reg_tos, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Logged on every view creation, so returning to this screen logs the view event again.
        AnalyticLogger.logEvent(
            AnalyticEventName.signup,
            AnalyticContentType.view_screen,
            screenId,
            extraBundle = BranchHelper.branchParametersAsBundle()
        )
        accountRegViewModel.passwordData.observe(viewLifecycleOwner) {
            passwordData = it
        }
        // Runs on each emission; the URL fields are assigned before setupTosLabel at the end,
        // because setupTosLabel reads them when it builds the links.
        accountRegViewModel.validationResponse.observe(viewLifecycleOwner) {
            it.org_name?.let { orgName ->
                it.patient_sign_up_text?.run {
                    // Logged only when both the org name and the sign-up text are non-null, using
                    // the text length as the value.
                    AnalyticLogger.logEvent(AnalyticEventName.tos, orgName, length)
                }
            }

            // Both branches write the flag together with the row visibility, so a hidden row
            // always means the BHI box is not required.
            if (it.patient_bhi_consent_required) {
                bhiConsentRequired = true
                requireView().findViewById<LinearLayout>(R.id.bhi_consent_layout).visibility =
                    View.VISIBLE
            } else {
                bhiConsentRequired = false
                requireView().findViewById<LinearLayout>(R.id.bhi_consent_layout).visibility =
                    View.GONE
            }

            // A null sign-up text leaves content_text as the layout left it; with is_used_by_rs
            // the consent statement is appended directly, with no separator added.
            it.patient_sign_up_text?.let { signUpText ->
                if (it.is_used_by_rs) {
                    requireView().findViewById<TextView>(R.id.content_text).text =
                        "$signUpText${getString(R.string.response_services_consent_statement)}"
                } else {
                    requireView().findViewById<TextView>(R.id.content_text).text = signUpText
                }
            }

            it.patient_sign_up_checkbox_text?.let {
                requireView().findViewById<TextView>(R.id.communication_verbiage).text = it
            }

            it.privacy_policy_url?.let {
                privacyPolicyLink = it
            }

            it.terms_of_service_url?.let {
                termsOfServiceLink = it
            }

            it.patient_sign_up_header?.let {
                requireView().findViewById<TextView>(R.id.title_text).text = it
            }
            setupTosLabel(it)
        }
        // The three rows share handleTosClick, each passing its own check image and its own row
        // layout.
        requireView().findViewById<LinearLayout>(R.id.communication_layout).setOnClickListener {
            val checkBoxImage: ImageView =
                requireView().findViewById<ImageView>(R.id.communication_button)
            val checkBoxLayout =
                requireView().findViewById<LinearLayout>(R.id.communication_layout)
            handleTosClick(checkBoxImage, checkBoxLayout)
        }
        requireView().findViewById<LinearLayout>(R.id.bhi_consent_layout).setOnClickListener {
            val checkBoxImage: ImageView =
                requireView().findViewById<ImageView>(R.id.bhi_consent_button)
            val checkBoxLayout =
                requireView().findViewById<LinearLayout>(R.id.bhi_consent_layout)
            handleTosClick(checkBoxImage, checkBoxLayout)
        }
        requireView().findViewById<LinearLayout>(R.id.tos_layout).setOnClickListener {
            val checkBoxImage: ImageView =
                requireView().findViewById<ImageView>(R.id.tos_agree_button)
            val checkBoxLayout = requireView().findViewById<LinearLayout>(R.id.tos_layout)
            handleTosClick(checkBoxImage, checkBoxLayout)
        }
        requireView().findViewById<NFButton>(R.id.next_button).setOnSingleClickListener {
            // The cover is shown before the request, and every status branch below, including both
            // profile callbacks, hides it again.
            CoverView.show(activity as Activity)
            // Each click observes the LiveData that registerUser returns, tied to the view
            // lifecycle.
            accountRegViewModel.registerUser().observe(viewLifecycleOwner) { status ->
                when (status) {
                    RegistrationStatus.SUCCESS -> {
                        AnalyticLogger.logEvent(AnalyticEventName.ab_registered)
                        AnalyticLogger.logEvent(
                            AnalyticEventName.signup,
                            AnalyticContentType.complete,
                            screenId,
                            extraBundle = BranchHelper.branchParametersAsBundle()
                        )
                        // Both the success and the error callback navigate to the permissions
                        // screen; a failed profile fetch only skips storing the credentials.
                        PatientService.sharedService().getPatientProfile(false).subscribe({ profile ->
                            LoginHelper.permanentRoleEmail = profile.email
                            passwordData?.let { passwordData ->
                                if (LoginHelper.isOrgPermanentLogin || passwordData.rememberMeSelected) {
                                    if (passwordData.rememberMeSelected) {
                                        LoginHelper.setUserRequestsPermanentLogin()
                                    }
                                    LoginHelper.permanentRolePassword = passwordData.password
                                }
                            }
                            CoverView.hide()
                            navigateSafe(R.id.action_patientRegTosFragment_to_patientRegPermissionsFragment)
                        }, {
                            CoverView.hide()
                            navigateSafe(R.id.action_patientRegTosFragment_to_patientRegPermissionsFragment)
                        })
                    }
                    RegistrationStatus.FORCE_UPDATE -> {
                        CoverView.hide()
                        navigateSafe(R.id.action_patientRegTosFragment_to_forceUpdate)
                    }
                    RegistrationStatus.EMAIL_ALREADY_IN_USE -> {
                        CoverView.hide()
                        // Pops back first, then hands the status to registerUserError.
                        findNavController().popBackStack()
                        accountRegViewModel.registerUserError(status)
                    }
                    RegistrationStatus.REQUIRES_PAYMENT -> {
                        CoverView.hide()
                        // Finishing the host activity after starting the payment activity keeps
                        // back navigation from returning into registration.
                        startActivity(Intent(context, RequiresPaymentActivity::class.java))
                        activity?.finish()
                    }
                    else -> {
                        CoverView.hide()
                        RegistrationErrorDialog(requireContext()).show()
                    }
                }.getExhaustive
            }
        }
    }

    /**
     * Picks one of four string templates depending on which custom labels are present, and keeps
     * the chosen label texts so addLink later matches exactly the words shown. Example: only
     * terms_of_service_label = "Member Terms" gives termsOfServiceText "Member Terms", the default
     * privacy text and the patient_reg_tos_fragment_agreement template.
     */
    private fun setupTosLabel(validationResponse: ValidationResponse) {
        var termsOfServiceText = getString(R.string.patient_reg_tos_fragment_terms_of_service)
        var privacyPolicyText = getString(R.string.patient_reg_tos_fragment_privacy_policy)
        val responseServiceText = getString(R.string.patient_reg_tos_fragment_response_services)

        val messageText = when {
            validationResponse.terms_of_service_label != null && validationResponse.privacy_policy_label != null -> {
                termsOfServiceText = validationResponse.terms_of_service_label
                privacyPolicyText = validationResponse.privacy_policy_label
                getString(
                    R.string.patient_reg_tos_agreement_text,
                    validationResponse.org_name,
                    termsOfServiceText,
                    privacyPolicyText
                )
            }
            validationResponse.terms_of_service_label != null -> {
                termsOfServiceText = validationResponse.terms_of_service_label
                getString(
                    R.string.patient_reg_tos_fragment_agreement,
                    validationResponse.org_name,
                    termsOfServiceText,
                    privacyPolicyText
                )
            }
            // This template takes the terms text before the org name, unlike the two branches
            // above.
            validationResponse.privacy_policy_label != null -> {
                privacyPolicyText = validationResponse.privacy_policy_label
                getString(
                    R.string.patient_reg_tos_fragment_tos_agreement,
                    termsOfServiceText,
                    validationResponse.org_name,
                    privacyPolicyText
                )
            }
            else -> {
                // No custom labels, so the default label strings are used and the org name is not
                // passed.
                getString(
                    R.string.patient_reg_tos_fragment_terms_and_privacy_agreement,
                    termsOfServiceText, privacyPolicyText
                )
            }
        }

        // The text must be set before any addLink call, since each call links matches in the text
        // that is current at that moment.
        if (validationResponse.is_used_by_rs) {
            requireView().findViewById<TextView>(R.id.tos_verbiage).text =
                "$messageText${getString(R.string.patient_reg_tos_fragment_response_services_extra)}"
            // Links every literal occurrence of the default response services label to
            // responseServicesLink.
            requireView().findViewById<TextView>(R.id.tos_verbiage)
                .addLink(responseServiceText, responseServicesLink)
        } else {
            requireView().findViewById<TextView>(R.id.tos_verbiage).text = messageText
        }

        // The terms and privacy links are added in both cases, using whichever label texts the
        // when above settled on.
        requireView().findViewById<TextView>(R.id.tos_verbiage)
            .addLink(termsOfServiceText, termsOfServiceLink)

        requireView().findViewById<TextView>(R.id.tos_verbiage)
            .addLink(privacyPolicyText, privacyPolicyLink)
    }

    /**
     * Flips the selected state, swaps the icon and its content description to match, announces the
     * change from the row, and then recomputes whether Next accepts input.
     */
    private fun handleTosClick(checkBoxImage: ImageView, checkBoxLayout: LinearLayout) {
        checkBoxImage.setSelected(!checkBoxImage.isSelected());
        when (checkBoxImage.isSelected()) {
            true -> {
                checkBoxImage.setImageResource(R.drawable.ic_checked)
                checkBoxImage.setContentDescription(getString(R.string.patient_reg_tos_fragment_checked));
            }
            false -> {
                checkBoxImage.setImageResource(R.drawable.ic_unchecked)
                checkBoxImage.setContentDescription(getString(R.string.patient_reg_tos_fragment_unchecked));
            }
        }
        // The event is sent from the row rather than the image, since the row is the view that
        // receives the click.
        checkBoxLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        requireView().findViewById<NFButton>(R.id.next_button)
            .setUserInteractionEnabled(isNextButtonEnabled())
    }

    // The BHI consent box has to match whether the organization requires that consent
    private fun isNextButtonEnabled(): Boolean {
        // All three conditions must hold. Example: BHI not required and its box unchecked gives
        // false == false, so Next is enabled once the terms and communication boxes are checked;
        // if BHI is required, that box must be checked too.
        return (requireView().findViewById<ImageView>(R.id.tos_agree_button)
            .isSelected &&
                requireView().findViewById<ImageView>(R.id.communication_button)
                    .isSelected && bhiConsentRequired == requireView().findViewById<ImageView>(R.id.bhi_consent_button)
            .isSelected)
    }
}

/**
 * Turns every literal occurrence of patternToMatch in the text into a link whose target is always
 * link, whatever text was matched.
 */
fun TextView.addLink(patternToMatch:String?, link:String?){
  val transformFilter = Linkify.TransformFilter { match, url -> link }

  // LITERAL makes label text match as plain characters, so punctuation such as parentheses or
  // periods in a label is not read as regex syntax.
  var pattern = Pattern.compile(patternToMatch, Pattern.LITERAL)
  Linkify.addLinks(this, pattern, null, null, transformFilter)
}
