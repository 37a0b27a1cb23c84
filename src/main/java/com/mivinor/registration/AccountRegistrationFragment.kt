/*
 * Drives a two-mode account screen picked by the screenType nav argument: VALIDATION checks the
 * user's identity data, and REGISTRATION collects the account fields plus a password. The required
 * fields come from LiveData on the activity-scoped AccountRegViewModel and are shown in a
 * RecyclerView adapter that calls back here on text changes. Those callbacks re-run
 * checkEnableNextButton, which gates the next button. A tap on next posts the fields to the view
 * model and observes the returned status to navigate, show a dialog or mark fields as failed.
 * Shared mutable state (requiredDataToShow, errorTextClickable, validationFailedAttempt) ties
 * those steps together.
 */
package com.mivinor.registration

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivinor.R
import com.mivinor.activities.LoginActivity
import com.mivinor.dialogs.RegistrationErrorDialog
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.BranchHelper
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.Utils
import com.mivinor.helpers.ValidationCredentials
import com.mivinor.helpers.Validator
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.navigateSafe
import com.mivinor.helpers.setOnSingleClickListener
import com.mivinor.helpers.setupForAccessibility
import com.mivinor.password.PasswordFragment
import com.mivinor.password.PasswordPresenter
import com.mivinor.password.PasswordPresenterTextChangeListener
import com.mivinor.views.CoverView
import kotlinx.android.synthetic.main.fragment_account_registration.*

class AccountRegistrationFragment : Fragment(),
    ViewTreeObserver.OnGlobalLayoutListener,
    PasswordPresenterTextChangeListener,
    AccountRegistrationListener,
    DataPrivacyListener {

    // Activity-scoped, so the validation and registration destinations of the same activity share
    // one view model and its stored answers.
    private val accountRegViewModel by activityViewModels<AccountRegViewModel>()
    // Replaced on every emission by displayRequiredFieldsData; validation, registration and the
    // enable check all read this list rather than the observed one.
    private var requiredDataToShow: List<RegistrationRequiredData> = mutableListOf()
    // Only displayClickableErrorMsg sets this to true, so a tap on error_text opens support email
    // only while that styled message is shown.
    private var errorTextClickable = false
    // Assigned in onCreateView, so onViewCreated and every later method rely on onCreateView
    // having run first.
    private lateinit var screenType: ScreenType
    private val args: AccountRegistrationFragmentArgs by navArgs()
    private val validator = Validator()
    // Counts failed validations for this fragment instance; handleInvalidVerificationData diverts
    // the user once it reaches 4.
    private var validationFailedAttempt = 0
    // Stays null on the VALIDATION screen, which checkEnableNextButton treats as a valid password.
    private var passwordPresenter: PasswordPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_account_registration, container, false)
        // Read before the branch below, because the password presenter exists only for
        // registration.
        screenType = args.screenType
        if (screenType == ScreenType.REGISTRATION) {
            val passwordView =
                childFragmentManager.findFragmentById(R.id.password_fragment) as PasswordFragment
            // Passing this as the listener makes password edits call textChanged, which re-checks
            // whether next can be enabled.
            passwordPresenter = PasswordPresenter(passwordView, listener = this)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        parentFragmentManager.setupForAccessibility()
        var screenId: String? = null
        var privacyLink: String? = null
        when (screenType) {
            ScreenType.REGISTRATION -> {
                password_layout.isVisible = true
                remember_me_layout.isVisible = true
                remember_me_layout.setOnClickListener { rememberMeTapped() }

                // Registration shows its field list as soon as the view model emits it.
                accountRegViewModel.registrationRequiredDataToShow.observe(viewLifecycleOwner) { list ->
                    displayRequiredFieldsData(list)
                }

                // The screenId differs per mode, so the single analytics call below logs which
                // screen was viewed.
                screenId = "eligibility_pw"
            }

            ScreenType.VALIDATION -> {
                password_layout.isGone = true
                remember_me_layout.isGone = true

                screenId = "eligibility_signup"
                // An empty list means nothing needs to be typed, so validation is submitted at
                // once without user input.
                accountRegViewModel.validationRequiredDataToShow.observe(viewLifecycleOwner) { list ->
                    if (list.isEmpty()) performValidation() else {
                        displayRequiredFieldsData(list)
                    }
                }
            }
        }.exhaustive
        AnalyticLogger.logEvent(
            eventName = AnalyticEventName.signup,
            contentType = AnalyticContentType.view_screen,
            screenId = screenId,
            extraBundle = BranchHelper.branchParametersAsBundle()
        )

        error_text.setOnClickListener {
            // The same view also shows the generic and field errors, which must not launch the
            // support email.
            if (errorTextClickable) {
                Utils.supportEmailTapped(view.context)
            }
        }

        next_button.setOnSingleClickListener { nextButtonClicked() }

        scroll_layout.setOnScrollChangeListener(View.OnScrollChangeListener { v, _, scrollY, _, _ ->
            val scrollView = v as NestedScrollView
            // Bottom reached when scrollY equals content height minus viewport height, e.g. 1500 -
            // 1000 = 500; then the bottom shadow is hidden, and any other position shows it again.
            if (scrollY == scrollView.getChildAt(0).measuredHeight - scrollView.measuredHeight) {
                shadow_bottom_layout.visibility = View.INVISIBLE
            } else {
                if (shadow_bottom_layout.visibility == View.INVISIBLE) {
                    shadow_bottom_layout.visibility = View.VISIBLE
                }
            }
        })

        // Status for the screen as a whole: an email-in-use result is shown on the EMAIL field,
        // and every other status opens the generic error dialog.
        accountRegViewModel.statusForRegistrationScreen.observe(viewLifecycleOwner) { registrationStatus ->
            when (registrationStatus) {
                RegistrationStatus.EMAIL_ALREADY_IN_USE -> {
                    for (item in requiredDataToShow) {
                        // Only the first EMAIL entry is marked, and the adapter is fully refreshed
                        // so its row redraws with the failure text.
                        if (item == RegistrationRequiredData.EMAIL) {
                            error_text.visibility = View.GONE
                            item.requiredField?.failedVerification = true
                            item.requiredField?.failedVerificationText = getString(R.string.account_registration_fragment_email_in_use)
                            recycler_view.adapter?.notifyDataSetChanged()
                            break
                        }
                    }
                }

                else -> RegistrationErrorDialog(context = requireContext()).show()
            }
        }

        val validationPrivacyLink = accountRegViewModel.validationPrivacyLink
        // The observer may not have fired by the time the dialog below is built, so the dialog
        // falls back to the LiveData's current value.
        validationPrivacyLink.observe(viewLifecycleOwner) { link ->
            privacyLink = link
        }
        // The data privacy dialog appears only on the validation screen and only for the new flag
        // variant; a null isMilitary counts as false.
        if (LaunchDarklyHelper.useNewVariant(LDFlagType.SUB_NEUTRALIZE_IN_APP_COPY)) {
            if (screenType == ScreenType.VALIDATION) {
                val isMilitary = accountRegViewModel.isMilitary
                val fragment = DataPrivacyDialogFragment(
                    callbackListener = this,
                    userPrivacyUrl = privacyLink ?: validationPrivacyLink.value,
                    isMilitary = isMilitary == true
                )
                fragmentManager?.let { fragment.show(it, "dataPrivacy") }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Added on resume and removed on pause so the listener is not registered twice across
        // resumes and does not run while paused.
        scroll_layout.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onPause() {
        super.onPause()
        scroll_layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    // Runs after each layout pass so the shadow matches content whose height changed without
    // scrolling: it is hidden when nothing is left to scroll down to.
    override fun onGlobalLayout() {
        if (!scroll_layout.canScrollVertically(1) && !scroll_layout.canScrollVertically(1)) {
            shadow_bottom_layout.visibility = View.INVISIBLE
        } else {
            shadow_bottom_layout.visibility = View.VISIBLE
        }
    }

    // Both the password presenter callback and the adapter callback end in the same enable check.
    override fun textChanged() {
        checkEnableNextButton()
    }

    override fun onTextChanged() {
        checkEnableNextButton()
    }

    private fun displayRequiredFieldsData(requiredDataToShow: List<RegistrationRequiredData>) {
        this.requiredDataToShow = requiredDataToShow
        recycler_view.apply {
            // Each emission installs a new layout manager and adapter built over the new list,
            // with this fragment as the adapter's listener.
            layoutManager = LinearLayoutManager(context)
            adapter = AccountRegistrationAdapter(requiredDataToShow, this@AccountRegistrationFragment)
        }
    }

    override fun onBackPressed() {
        // Back finishes the whole activity rather than popping to an earlier destination.
        activity?.finish()
    }

    private fun nextButtonClicked() {
        // Clears the previous error state before each submit so stale messages and the support
        // email tap do not linger.
        errorTextClickable = false
        error_text.visibility = View.GONE
        when (screenType) {
            ScreenType.VALIDATION -> performValidation()

            ScreenType.REGISTRATION -> {
                // Form fields, the remember-me state and the password go to the view model before
                // registerUser reads them.
                accountRegViewModel.postRegistrationData(requiredDataToShow, PasswordData(remember_me_button.isSelected, passwordPresenter?.password))
                // Every status other than email-in-use moves on to the terms-of-service screen,
                // and email-in-use stays here with the field marked.
                accountRegViewModel.registerUser(true).observe(viewLifecycleOwner) { registrationStatus ->
                    when (registrationStatus) {
                        RegistrationStatus.EMAIL_ALREADY_IN_USE -> {
                            for (item in requiredDataToShow) {
                                if (item == RegistrationRequiredData.EMAIL) {
                                    error_text.visibility = View.GONE
                                    item.requiredField?.failedVerification = true
                                    item.requiredField?.failedVerificationText = getString(R.string.account_registration_fragment_email_in_use)
                                    recycler_view.adapter?.notifyDataSetChanged()
                                    break
                                }
                            }
                        }

                        else -> navigateSafe(R.id.action_accountRegistrationFragment_to_patientRegTosFragment)
                    }
                }
            }
        }.exhaustive
    }

    private fun performValidation() {
        // Blocks the screen until the validation result arrives, then hides the cover before any
        // branch runs.
        CoverView.show(activity)
        accountRegViewModel.postValidationData(requiredDataToShow).observe(viewLifecycleOwner) { validationStatus ->
            CoverView.hide()
            when (validationStatus) {
                ValidationStatus.FORCE_UPDATE -> navigateSafe(R.id.action_accountValidationFragment_to_forceUpdate)

                ValidationStatus.SUCCESS -> {
                    error_text.visibility = View.GONE
                    navigateSafe(R.id.action_accountValidationFragment_to_accountRegistrationFragment)
                }

                ValidationStatus.ALREADY_REGISTERED -> {
                    // The extra tells LoginActivity that the user has already registered; this
                    // activity is finished so back does not return here.
                    val intent = Intent(context, LoginActivity::class.java).apply {
                        putExtra("com.mivinor.activities.HAS_REGISTERED", true)
                    }
                    startActivity(intent)
                    activity?.finish()
                }
                // FORCE_UPDATE, SUCCESS and ALREADY_REGISTERED each leave this screen; only a
                // failed validation stays here and updates the error state.
                ValidationStatus.FAILED_VALIDATION -> handleInvalidVerificationData()
                else -> {
                    error_text.visibility = View.GONE
                    RegistrationErrorDialog(context = requireContext()).show()
                }
            }
        }
    }

    private fun handleInvalidVerificationData() {
        // Checked before incrementing, so four failures raise the count from 0 to 4 and the fifth
        // failure takes this branch instead of showing errors.
        if (validationFailedAttempt == 4) {
            // With both email and phone already known, the user goes to the no-invite screen;
            // otherwise the view model is told first and the find-invite screen opens.
            if (accountRegViewModel.email != null && accountRegViewModel.phone != null) {
                navigateSafe(R.id.action_accountValidationFragment_to_regNoOrgNoInviteFragment)
            } else {
                accountRegViewModel.cantFindInvite()
                navigateSafe(R.id.action_accountValidationFragment_to_regNoOrgFindInviteFragment)
            }
        } else {
            next_button.announceForAccessibility("error submitting, please swipe backwards to discover the error")
            // Counted only in the else branch, so the count stops at 4 once the fifth failure
            // leads away from this screen.
            validationFailedAttempt++
            error_text.visibility = View.VISIBLE
            errorTextClickable = false
            val mivinorIdErrorText = getString(R.string.account_registration_fragment_mivinor_id_error)
            val genericErrorText = getString(R.string.account_registration_fragment_generic_error_message)
            // A single field gets a targeted message; EMAIL and DOB use the clickable support
            // text, and the others set text on the field itself.
            if (requiredDataToShow.size == 1) {
                val field = requiredDataToShow.first()
                when (field) {
                    RegistrationRequiredData.EMAIL -> {
                        displayClickableErrorMsg()
                        field.requiredField?.failedVerification = true
                    }

                    RegistrationRequiredData.DOB -> {
                        displayClickableErrorMsg()
                        field.requiredField?.failedVerification = true
                    }

                    RegistrationRequiredData.MIVINOR_ID -> {
                        field.requiredField?.failedVerification = true
                        field.requiredField?.failedVerificationText = mivinorIdErrorText
                    }

                    RegistrationRequiredData.CODE -> {
                        field.requiredField?.failedVerification = true
                        field.requiredField?.failedVerificationText = getString(R.string.account_registration_fragment_error_hint)
                    }

                    RegistrationRequiredData.DOD_ID -> {
                        field.requiredField?.failedVerification = true
                        field.requiredField?.failedVerificationText = getString(R.string.account_registration_fragment_error)
                    }

                    else -> Unit
                }
            } else {
                // With several fields the server did not say which one failed, so every field is
                // flagged and only MIVINOR_ID gets its own text.
                var containsMivinorId = false
                for (item in requiredDataToShow) {
                    item.requiredField?.failedVerification = true
                    if (item == RegistrationRequiredData.MIVINOR_ID) {
                        item.requiredField?.failedVerificationText = mivinorIdErrorText
                        containsMivinorId = true
                    }
                }

                // The MiviNor ID field shows its own error, so the general error text is hidden
                if (containsMivinorId) {
                    error_text.visibility = View.GONE
                } else {
                    error_text.text = genericErrorText
                }
            }
        }
        // Runs on both branches so the adapter redraws the failedVerification flags and texts set
        // above.
        recycler_view.adapter?.apply {
            notifyDataSetChanged()
        }
    }

    private fun displayClickableErrorMsg() {
        // Three separately styled strings are joined into one spanned text: a bold lead, grey body
        // and a link-coloured tail.
        val firstChunk = Utils.applyTextFont(
            requireContext(), requireContext().getString(R.string.account_registration_fragment_error_1), R.font.proxima_nova_bold
        )
        val secondChunk = Utils.applyTextColor(
            requireContext(), requireContext().getString(R.string.account_registration_fragment_error_2), R.color.newBrandGrey7
        )
        val thirdChunk = Utils.applyTextColor(
            requireContext(), requireContext().getString(R.string.account_registration_fragment_error_3), R.color.hyperlinks
        )
        error_text.text = TextUtils.concat(firstChunk, secondChunk, thirdChunk)
        // Set after the text so the tap handler in onViewCreated opens support email for this
        // message only.
        errorTextClickable = true
    }

    private fun checkEnableNextButton() {
        var isValid = true
        // Stops at the first invalid field; an empty list leaves isValid true, so only the
        // password check can then disable next.
        for (item in requiredDataToShow) {
            // A field with no entered value makes the form invalid, through the elvis branch
            // below.
            item.requiredField?.enteredValue
                ?.run {
                    isValid = when (item) {
                        RegistrationRequiredData.EMAIL -> {
                            validator.hasValidEmail(this.toString())
                        }
                        RegistrationRequiredData.DOB -> {
                            // hasValidDate returns a pair, and only its first element is used as
                            // the validity result.
                            validator.hasValidDate(this.toString()).first
                        }
                        RegistrationRequiredData.MIVINOR_ID -> {
                            // Length checks get the server's min_len when present, along with a
                            // per-type default minimum from ValidationCredentials.
                            validator.hasValidLength(this.toString(), item.requiredField?.min_len, ValidationCredentials.INPUT_FIELD.min_length)
                        }
                        RegistrationRequiredData.CODE -> {
                            validator.hasValidLength(this.toString(), item.requiredField?.min_len, ValidationCredentials.CODE.min_length)
                        }
                        RegistrationRequiredData.DOD_ID -> {
                            validator.hasValidLength(this.toString(), item.requiredField?.min_len, ValidationCredentials.INPUT_FIELD.min_length)
                        }
                        RegistrationRequiredData.PHONE_NUMBER -> {
                            validator.hasValidLength(this.toString(), item.requiredField?.min_len, ValidationCredentials.PHONE_NUMBER.min_length)
                        }
                        RegistrationRequiredData.FIRST_NAME -> {
                            validator.hasValidLength(this.toString(), item.requiredField?.min_len, ValidationCredentials.INPUT_FIELD.min_length)
                        }
                        RegistrationRequiredData.LAST_NAME -> {
                            validator.hasValidLength(this.toString(), item.requiredField?.min_len, ValidationCredentials.INPUT_FIELD.min_length)
                        }
                        RegistrationRequiredData.EXTERNAL_PATIENT_ID -> {
                            validator.hasValidLength(this.toString(), item.requiredField?.min_len, ValidationCredentials.INPUT_FIELD.min_length)
                        }
                    }.exhaustive
                } ?: run {
                isValid = false
            }
            if (!isValid) {
                break
            }
        }

        next_button.apply {
            // A null presenter gives null != false, which is true, so validation mode depends only
            // on the fields, while a registration password that is not valid keeps next disabled.
            isUserInteractionEnabled = isValid && passwordPresenter?.isPasswordValid() != false
        }
    }

    private fun rememberMeTapped() {
        // The selected state is the source of truth read by nextButtonClicked, and the icon here
        // only mirrors it.
        remember_me_button.isSelected = !remember_me_button.isSelected
        if (remember_me_button.isSelected) {
            remember_me_button.setImageResource(R.drawable.ic_checked)
        } else {
            remember_me_button.setImageResource(R.drawable.ic_unchecked)
        }
    }


}
