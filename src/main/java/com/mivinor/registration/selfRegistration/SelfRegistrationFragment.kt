/*
 * Runs one page of a multi-page self-signup flow. The page list and the org and unit ids arrive as
 * fragment arguments and go to an activity-scoped view model that holds the page counter and the
 * collected answers. Each page's fields render through SelfRegistrationAdapter. On Next,
 * collectData walks the adapter's view holders, validates each field by type, marks errors on the
 * rows and saves values into the view model, then either advances by navigating to this same
 * fragment again or submits. Results come back as SelfRegistrationViewState emissions, which drive
 * navigation, error dialogs and updates to the verification rows.
 */
package com.mivinor.registration.selfRegistration

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.mivinor.R
import com.mivinor.activities.LoginActivity
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.ImageInfo
import com.mivinor.dialogs.NeedHelpDialog
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.dialogs.startEmailActivity
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticItemName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.BranchHelper
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.ValidationCredentials
import com.mivinor.helpers.Validator
import com.mivinor.helpers.navigateSafe
import com.mivinor.helpers.setOnSingleClickListener
import com.mivinor.helpers.setupForAccessibility
import com.mivinor.registration.DataPrivacyDialogFragment
import com.mivinor.registration.DataPrivacyListener
import com.mivinor.registration.RegistrationActivity
import com.mivinor.registration.RegistrationFieldDto
import com.mivinor.registration.RegistrationPageDto
import com.mivinor.registration.RegistrationPageId
import com.mivinor.registration.RegistrationViewType
import com.mivinor.views.CoverView
import com.mivinor.views.NFButton
import com.mivinor.views.NFEditText
import com.mivinor.views.NFTextView
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest

/**
 * Receives callbacks as SelfRegistrationListener and DataPrivacyListener. Every page of the flow
 * is a new instance of this same class, so per-page behaviour depends on the shared view model's
 * current page, not on instance state.
 */
@AndroidEntryPoint
class SelfRegistrationFragment : Hilt_SelfRegistrationFragment(), SelfRegistrationListener, DataPrivacyListener {
    /**
     * Scoped to the activity, so every instance pushed by self-navigation sees the same page
     * counter and collectedData. The counter must be moved before each self-navigation, so that
     * the new instance renders the intended page.
     */
    private val viewModel: SelfRegistrationViewModel by activityViewModels()
    /**
     * Combined result of one validation pass. collectData sets it to true, and each failing
     * field's callback sets it false. The callback only ever receives true, so once a field fails
     * the flag stays false for the rest of that pass.
     */
    private var areFieldsValid = true

    private val validator = Validator()
    /**
     * Created in onViewCreated before renderPage or removeExistingTextWatchers read it, so those
     * calls must stay after its creation.
     */
    private lateinit var adapter: SelfRegistrationAdapter
    /**
     * Default consent-page targets. setUpText replaces either one when the view model supplies a
     * link, and the click spans read these fields at tap time, so they open whatever value was
     * last assigned.
     */
    private var termsFinalLink = "https://www.app-vendor.example/terms-of-use/"
    private var privacyFinalLink = "https://www.app-vendor.example/privacy-policy/"

    /**
     * A non-null unit hash id from BranchHelper marks a deep-link entry. In that case, leaving
     * page 1 closes the activity and opens login instead of returning to organisation search.
     */
    private fun isFromBranchDeepLink(): Boolean = BranchHelper.getUnitHashId() != null

    /**
     * Argument keys used to build this fragment's arguments; the extension getters below read them
     * back.
     */
    companion object {
        const val ARG_REGISTRATION_PAGES = "arg_registration_pages"
        const val ARG_ORG_HASH_ID = "arg_org_hash_id"
        const val ARG_UNIT_HASH_ID = "arg_unit_hash_id"
        const val ARG_UNIFIED_SELF_SIGN_UP = "arg_unified_self_sign_up"
        const val ARG_IS_MILITARY = "arg_is_military"

        /**
         * Null when there are no arguments or the key is absent. onViewCreated then skips
         * initializeData, and the view model keeps whatever it already holds.
         */
        private val SelfRegistrationFragment.registrationPages: ArrayList<RegistrationPageDto>?
            get() = arguments?.getParcelableArrayList<RegistrationPageDto>(ARG_REGISTRATION_PAGES)

        private val SelfRegistrationFragment.orgHashId: String?
            get() = arguments?.getString(ARG_ORG_HASH_ID)

        private val SelfRegistrationFragment.unitHashId: String?
            get() = arguments?.getString(ARG_UNIT_HASH_ID)

        /**
         * A missing arguments bundle or a missing key both yield false; the same holds for
         * isMilitary below.
         */
        private val SelfRegistrationFragment.unifiedSelfSignUp: Boolean
            get() = arguments?.getBoolean(ARG_UNIFIED_SELF_SIGN_UP) ?: false

        private val SelfRegistrationFragment.isMilitary: Boolean
            get() = arguments?.getBoolean(ARG_IS_MILITARY) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_self_registration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        parentFragmentManager.setupForAccessibility()
        super.onViewCreated(view, savedInstanceState)
        // A new adapter for every view, sharing this fragment's validator and the shared view
        // model.
        adapter = SelfRegistrationAdapter(validator, viewModel)
        // Only runs when page arguments are present. It passes a copy of the list, the org and
        // unit ids, and the unified flag.
        registrationPages?.let {
            viewModel.initializeData(
                it.toList(),
                orgHashId,
                unitHashId,
                unifiedSelfSignUp
            )
        }
        // Render the page and observe view state changes
        renderPage()
        // Assumes the host is RegistrationActivity; any other host fails this cast. The header
        // hidden here is shown again only by goToOrganisationSearch.
        val constraintLayout =
            (activity as RegistrationActivity).findViewById<ConstraintLayout>(R.id.header_constraint_layout)
        constraintLayout.visibility = View.GONE
        observeViewState()

        // The list was already submitted by renderPage; attaching the adapter afterwards still
        // shows it.
        view.findViewById<RecyclerView>(R.id.dynamicList).apply {
            adapter = this@SelfRegistrationFragment.adapter
        }
        // onNextClick also sets the back icon to a chevron. The icon line below must run after it,
        // or the close icon for deep-link page 1 would be overwritten.
        onNextClick()
        onHelpClick()
        onBackArrowClick()
        // On page 1 of a deep-link entry, back leaves the whole flow, so the control shows a close
        // icon instead of a chevron.
        requireView().findViewById<ImageView>(R.id.back).setImageResource(if (isFromBranchDeepLink() && viewModel.currentPage == 1) R.drawable.ic_close else R.drawable.ic_chevron_left)
        // If subNeutralizationInAppCopy is on new variant, and we are on the first page of the self signup
        if (LaunchDarklyHelper.useNewVariant(LDFlagType.SUB_NEUTRALIZE_IN_APP_COPY) && viewModel.currentPage == 1) {
            // Shown only on page 1 and only when the flag's new variant is active. If the fragment
            // manager is null, the method returns without showing the dialog.
            DataPrivacyDialogFragment(this, viewModel.getPrivacyPolicyLink(), isMilitary).show(
                fragmentManager ?: return,
                "dataPrivacy"
            )
        }
    }

    override fun textChanged() {

    }

    /**
     * Unlike the back arrow, this never steps back one page. It clears every collected answer and
     * leaves the flow, whatever the current page.
     */
    override fun onBackPressed() {
        viewModel.collectedData.clear()

        if (isFromBranchDeepLink()) {
            // No flags are set on this intent, unlike the CLEAR_TOP intent used for GoToLogin.
            requireActivity().finish()
            startActivity(Intent(requireContext(), LoginActivity::class.java))
        } else {
            goToOrganisationSearch()
        }
    }

    private fun onBackArrowClick() {
        requireView().findViewById<ImageView>(R.id.back).setOnSingleClickListener {
            // Above page 1, the counter is decremented before this instance is popped, so the icon
            // check below already sees the previous page number. Example: going from page 2 back
            // to 1 on a deep-link entry shows the close icon.
            if (viewModel.currentPage > 1) {
                viewModel.setPreviousPageCounter()
                findNavController().popBackStack()

                requireView().findViewById<ImageView>(R.id.back).setImageResource(if (isFromBranchDeepLink() && viewModel.currentPage == 1) R.drawable.ic_close else R.drawable.ic_chevron_left)
            } else {
                // On page 1 the arrow behaves like onBackPressed: it clears the answers and exits
                // by the deep-link or organisation-search route.
                viewModel.collectedData.clear()

                if (isFromBranchDeepLink()) {
                    requireActivity().finish()
                    startActivity(Intent(requireContext(), LoginActivity::class.java))
                } else {
                    goToOrganisationSearch()
                }
            }
        }
    }

    /**
     * Navigates back to organisation search and restores the header that onViewCreated hid.
     */
    private fun goToOrganisationSearch() {
        navigateSafe(R.id.selfRegistrationFragment_to_organizationSearchFragment)
        val constraintLayout =
            (activity as RegistrationActivity).findViewById<ConstraintLayout>(R.id.header_constraint_layout)
        constraintLayout.visibility = View.VISIBLE
    }

    private fun onHelpClick() {
        requireView().findViewById<TextView>(R.id.help).setOnSingleClickListener {
            NeedHelpDialog(requireContext()).show()
        }
    }

    /**
     * The view model's last-page check picks between submitting and advancing on each press.
     */
    private fun onNextClick() {
        requireView().findViewById<ImageView>(R.id.back).setImageResource(R.drawable.ic_chevron_left)
        requireView().findViewById<NFButton>(R.id.next).setOnSingleClickListener {
            if (viewModel.isLastPageReached()) {
                onLastPage()
            } else {
                onNextPage()
            }
        }
    }

    /**
     * collectData validates every field synchronously and then runs the second lambda, so
     * areFieldsValid holds the whole page's result. When self-signup validation applies, advancing
     * is left to the GoToPassword state. Otherwise the counter is bumped before navigating, so the
     * new instance renders the next page.
     */
    private fun onNextPage() {
        collectData({ error ->
            areFieldsValid = !error
        }, {
            if (areFieldsValid) {
                if (viewModel.isEligibleForSelfSignupValidation()) {
                    viewModel.validateSelfSignUp()
                } else {
                    viewModel.bumpPageCounter()
                    navigateSafe(R.id.action_selfRegistrationFragment_self)
                }
            }
        })
    }

    /**
     * Submits only when every field passes and both consent boxes are checked; otherwise nothing
     * happens and nothing is shown for unchecked boxes. The cover shown here is hidden by the
     * observer, which hides it before handling any state.
     */
    private fun onLastPage() {
        collectData({ error ->
            areFieldsValid = !error
        }, {
            if (areFieldsValid && requireView().findViewById<CheckBox>(R.id.checkBoxUnderstand).isChecked && requireView().findViewById<CheckBox>(
                    R.id.checkBoxTermsAndPolicy
                ).isChecked
            ) {
                setLoaderState(loading = true)
                viewModel.sendCollectedData()
            }
        })
    }

    /**
     * Runs the same full pass as Next, including error marking and saving values, and enables Next
     * only if every field passed.
     */
    private fun validatePage() {
        collectData({ error ->
            areFieldsValid = !error
        }, {
            requireView().findViewById<NFButton>(R.id.next)
                .setUserInteractionEnabled(areFieldsValid)
        })
    }

    /**
     * CoverView is shown against the activity and hidden without a reference, so any caller can
     * hide a cover shown elsewhere.
     */
    private fun setLoaderState(loading: Boolean) {
        if (loading) {
            CoverView.show(activity)
        } else {
            CoverView.hide()
        }
    }

    /**
     * Collection pauses while the view is below STARTED and ends with the view lifecycle. None of
     * the state handlers suspend, so collectLatest still runs each one to completion.
     */
    private fun observeViewState() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.viewState.collectLatest { state ->
                setLoaderState(loading = false)
                when (state) {
                    is SelfRegistrationViewState.GoToOnBoarding -> {
                        //log self signup completion
                        val args =
                            bundleOf(
                                AnalyticFieldName.content_type to AnalyticContentType.complete,
                                AnalyticFieldName.item_name to AnalyticItemName.standardized_self_signup,
                                AnalyticFieldName.screen_id to "self_signup_consent",
                                AnalyticFieldName.org_name to state.orgName
                            )
                        // Bundle.putAll replaces existing keys, so a Branch parameter with the
                        // same name as one of the keys above overrides it.
                        args.putAll(BranchHelper.branchParametersAsBundle())
                        AnalyticLogger.logEvent(
                            AnalyticEventName.signup,
                            args
                        )
                        navigateSafe(R.id.action_selfRegistrationFragment_to_patientRegPermissionsFragment)
                    }
                    is SelfRegistrationViewState.SelfSignUpError -> {
                        if (state.errorCode != null && state.errorCode == 0) {
                            // No dialog for error code 0
                        } else {
                            // A null code and every non-zero code reach here. No onClick is
                            // passed, so the dialog has only the contact button.
                            showErrorDialog()
                        }
                    }
                    SelfRegistrationViewState.GoToLogin -> {
                        val intent = Intent(requireContext(), LoginActivity::class.java)
                        // CLEAR_TOP removes activities above an existing LoginActivity in the
                        // task. This activity is then finished as well.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        activity?.finish()
                    }
                    SelfRegistrationViewState.GoToPassword -> {
                        // The success path of validateSelfSignUp: it advances exactly as
                        // onNextPage does when no validation applies.
                        viewModel.bumpPageCounter()
                        navigateSafe(R.id.action_selfRegistrationFragment_self)
                    }
                    SelfRegistrationViewState.GoToCodeVerificationError -> {
                        // When the view model can move the counter for a code-verification error,
                        // this instance is popped and the view model is told to continue.
                        // Otherwise the verification row on this page is marked invalid. The empty
                        // callback leaves areFieldsValid alone, but setErrorMessageState still
                        // logs an analytics error.
                        if (viewModel.bumpPageCounterToCodeVerificationWithError()) {
                            findNavController().popBackStack()
                            viewModel.goToCodeVerificationWithError()
                        } else {
                            viewModel.getCurrentPageFields().forEachIndexed { fieldIndex, field ->
                                val viewHolder = requireView().findViewById<RecyclerView>(R.id.dynamicList)
                                    .findViewHolderForAdapterPosition(fieldIndex)
                                when (field.field_type) {
                                    RegistrationViewType.PHONE_NUMBER_VERIFICATION -> {
                                        (viewHolder as SelfRegistrationAdapter.EditTextViewHolder).let {
                                            setErrorMessageState(
                                                {},
                                                it,
                                                getString(R.string.error_invalid_entry),
                                                false
                                            )
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                    // Both states lead to the same screen.
                    SelfRegistrationViewState.GoToRequiredInfo,
                    SelfRegistrationViewState.MultiplePatientsError -> {
                        navigateSafe(R.id.action_selfRegistrationFragment_to_regNoOrgNoInviteFragment)
                    }
                    SelfRegistrationViewState.EmailError -> {
                        // When the counter moves back to the email page, a fresh instance is
                        // pushed and a snackbar follows 300 ms later. The snackbar is anchored to
                        // the activity's content view, which outlives this fragment's view across
                        // the navigation. If the counter does not move, the generic error dialog
                        // is shown.
                        if (viewModel.bumpPageCounterToEmailWithError()) {
                            val emailInUseMessage = getString(R.string.self_registration_email_in_use)
                            val snackbarAnchor = requireActivity().findViewById<View>(android.R.id.content)
                            navigateSafe(R.id.action_selfRegistrationFragment_self)
                            Handler(Looper.getMainLooper()).postDelayed({
                                Snackbar.make(snackbarAnchor, emailInUseMessage, Snackbar.LENGTH_SHORT).show()
                            }, 300)
                        } else {
                            showErrorDialog()
                        }
                    }
                    is SelfRegistrationViewState.UpdateVerificationScreen -> {
                        // Switches the verification row between the resend link and the waiting
                        // text. The safe calls skip rows that have no view holder at that moment.
                        viewModel.getCurrentPageFields().forEachIndexed { fieldIndex, field ->
                            val viewHolder = requireView().findViewById<RecyclerView>(R.id.dynamicList)
                                .findViewHolderForAdapterPosition(fieldIndex)

                            when (field.field_type) {
                                RegistrationViewType.PHONE_NUMBER_VERIFICATION -> {
                                    if (state.openResend) {
                                        viewHolder?.itemView?.findViewById<NFTextView>(R.id.sendAgainTextView)?.visibility =
                                            View.VISIBLE
                                        viewHolder?.itemView?.findViewById<NFTextView>(R.id.sendAgain2MinTextView)?.visibility =
                                            View.GONE
                                    } else {
                                        viewHolder?.itemView?.findViewById<NFTextView>(R.id.sendAgainTextView)?.visibility =
                                            View.GONE
                                        viewHolder?.itemView?.findViewById<NFTextView>(R.id.sendAgain2MinTextView)?.visibility =
                                            View.VISIBLE
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                    is SelfRegistrationViewState.Loading -> {
                        // The cover follows showCoverView, and Next stays disabled while
                        // disableButton is true.
                        if (state.showCoverView) CoverView.show(activity) else CoverView.hide()
                        requireView().findViewById<NFButton>(R.id.next).setUserInteractionEnabled(!state.disableButton)
                    }
                }
            }
        }
    }

    /**
     * A close button is added only when onClick is given; both calls in this fragment pass none.
     */
    private fun showErrorDialog(onClick: (() -> Unit)? = null) {
        PopupModalDialog(
            activityContext = requireContext(),
            title = getString(R.string.error_overall_title),
            subtitle = getString(R.string.error_overall_description),
            image = ImageInfo(
                drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_error_icon),
                widthDp = 32F,
                heightDp = 32F
            ),
            primaryButtonInfo = ButtonInfo(
                title = getString(R.string.contact_mivinor),
                action = {
                    activity.startEmailActivity()
                }
            ),
            secondaryButtonInfo = onClick?.let {
                ButtonInfo(
                    title = getString(R.string.close),
                    action = onClick
                )
            }
        ).show()
    }

    /**
     * Looks up each view holder by the field's index, so a field's position in
     * getCurrentPageFields must equal its adapter position. The field type decides which validator
     * runs and which holder class is expected.
     */
    private fun collectData(error: (Boolean) -> Unit, validationsChecked: () -> Unit) {
        // Reset before the loop so that a failure from an earlier press does not carry over.
        areFieldsValid = true
        viewModel.getCurrentPageFields().forEachIndexed { index, currentField ->
            val viewHolder = requireView().findViewById<RecyclerView>(R.id.dynamicList)
                .findViewHolderForAdapterPosition(index)
            // Field types not listed fall to the else branch. They are neither validated nor saved
            // here.
            when (currentField.field_type) {
                RegistrationViewType.DROPDOWN_OPTION_SELECTOR, RegistrationViewType.GENDER_OPTION_SELECTOR -> {
                    validateSpinnerData(viewHolder, currentField, error)
                }

                RegistrationViewType.EMAIL -> {
                    validateEditTextsData(viewHolder, currentField, ValidationCredentials.EMAIL, error)
                }

                RegistrationViewType.INPUT_FIELD -> {
                    validateEditTextsData(viewHolder, currentField, ValidationCredentials.INPUT_FIELD, error)
                }

                RegistrationViewType.PHONE_NUMBER_VERIFICATION -> {
                    validateEditTextsData(viewHolder, currentField, ValidationCredentials.VERIFICATION_CODE, error)
                }

                RegistrationViewType.PHONE_NUMBER -> {
                    validateEditTextsData(viewHolder, currentField, ValidationCredentials.PHONE_NUMBER, error)
                }

                RegistrationViewType.BIRTH_DATE -> {
                    validateEditTextsData(viewHolder, currentField, ValidationCredentials.BIRTH_DATE, error)
                }

                RegistrationViewType.PASSWORD -> {
                    validatePassword(
                        viewHolder,
                        fieldHashId = currentField.hashId,
                        fieldId = currentField.id,
                        error
                    )
                }

                RegistrationViewType.NUMERIC -> {
                    validateEditTextsData(viewHolder, currentField, ValidationCredentials.NUMERIC, error)
                }

                RegistrationViewType.ALPHA -> {
                    validateEditTextsData(viewHolder, currentField, ValidationCredentials.ALPHA, error)
                }

                RegistrationViewType.ALPHA_NUMERIC -> {
                    validateEditTextsData(viewHolder, currentField, ValidationCredentials.ALPHA_NUMERIC, error)
                }

                RegistrationViewType.ALPHA_NUMERIC_SPECIAL -> {
                    validateEditTextsData(viewHolder, currentField, ValidationCredentials.ALPHA_NUMERIC_SPECIAL, error)
                }

                else -> {
                    // No Op
                }
            }
        }
        // Runs once, after all fields have been checked, so it sees the final value of
        // areFieldsValid.
        validationsChecked.invoke()
    }

    private fun validatePassword(
        holder: RecyclerView.ViewHolder?,
        fieldHashId: String?,
        fieldId: String,
        validationFail: (Boolean) -> Unit
    ) {
        // The PASSWORD field must be bound to a PasswordViewHolder, or this cast fails.
        val passwordViewHolder = holder as SelfRegistrationAdapter.PasswordViewHolder
        val password =
            passwordViewHolder.itemView.findViewById<NFEditText>(R.id.password_edit_text).text.toString()

        setPasswordErrorMessageState(
            isValid = validator.hasValidPassword(password = password),
            validationFail,
            passwordViewHolder
        )

        // The password is saved whether or not it passed; advancing is blocked only through the
        // page-validity flag.
        viewModel.saveData(fieldHashId, fieldId, password, false, false)
    }

    /**
     * The error background and the error message both follow isValid. Only a failure invokes the
     * callback, which clears the page flag.
     */
    private fun setPasswordErrorMessageState(
        isValid: Boolean,
        validationFail: (Boolean) -> Unit,
        holder: SelfRegistrationAdapter.PasswordViewHolder
    ) {
        val backgroundRes = if (isValid) {
            R.drawable.edittext_white_background
        } else {
            R.drawable.edit_text_white_background_error_state
        }

        if (!isValid) {
            validationFail.invoke(true)
        }

        holder.itemView.findViewById<NFEditText>(R.id.password_edit_text).apply {
            background = ContextCompat.getDrawable(holder.itemView.context, backgroundRes)
        }

        holder.itemView.findViewById<NFTextView>(R.id.passwordErrorMessage).isVisible = !isValid
    }

    private fun validateEditTextsData(
        holder: RecyclerView.ViewHolder?,
        currentField: RegistrationFieldDto,
        credentials: ValidationCredentials,
        validationFail: (Boolean) -> Unit
    ) {
        // Every text-based field type must be bound to an EditTextViewHolder for this cast to
        // succeed.
        val editTextViewHolder = holder as SelfRegistrationAdapter.EditTextViewHolder
        var text = editTextViewHolder.itemView.findViewById<NFEditText>(R.id.editText).text.toString()
        // The backend's error_message takes priority over the credential's default message. The
        // domain-restriction, under-age, numeric and required branches below replace it
        // regardless.
        var errorMessage = currentField.error_message ?: getString(credentials.errorMessage)
        val isValid = when (credentials) {
            ValidationCredentials.EMAIL -> {
                val extraOptions = currentField.extra_reg_field_options
                // Only the first extra option is consulted. When it restricts the domain, the
                // field's own isDomainValid decides and the message becomes the invalid-email
                // text.
                if (!extraOptions.isNullOrEmpty() && extraOptions[0].isDomainRestriction) {
                    errorMessage = getString(R.string.error_invalid_email_address)
                    currentField.isDomainValid(text)
                } else {
                    validator.hasValidEmail(text)
                }
            }

            ValidationCredentials.BIRTH_DATE -> {
                // The pair's first value is the date check and its second is the minimum-age check
                // against min_value. A failed age check changes the message to the min-age text
                // formatted with min_value. Both values must be true for the field to pass.
                val isValid = validator.hasValidDate(text, currentField.min_value)
                if (!isValid.second) errorMessage =
                    getString(R.string.error_invalid_min_age, currentField.min_value)

                isValid.first && isValid.second
            }

            ValidationCredentials.NUMERIC -> {
                // The trimmed text is used both for validation and for saving, so "  123 " is
                // checked and saved as "123". EMAIL, BIRTH_DATE and the else branch keep the raw
                // text.
                text = text.trim()
                // Always replaces the message, so a backend error_message never shows for numeric
                // fields.
                errorMessage =
                    getString(R.string.error_invalid_numeric_field, currentField.min_length, currentField.title)

                // all returns true on an empty string, so an empty value passes the digit test.
                // The length check and the required check below then decide.
                validator.hasValidLength(
                    fieldValue = text,
                    backendMinLength = currentField.min_length,
                    defaultMinLength = credentials.min_length,
                    backendMaxLength = currentField.max_length
                ) && text.all { it.isDigit() }
            }

            ValidationCredentials.ALPHA -> {
                text = text.trim()

                // The space test runs after trim, so only inner spaces fail: " Ann " passes as
                // "Ann", but "Ann Lee" fails.
                validator.hasValidLength(
                    fieldValue = text,
                    backendMinLength = currentField.min_length,
                    defaultMinLength = credentials.min_length,
                    backendMaxLength = currentField.max_length
                ) && validator.isLetters(text) && !text.contains(" ")
            }

            ValidationCredentials.ALPHA_NUMERIC -> {
                text = text.trim()

                // As with ALPHA, the text is trimmed first and inner spaces fail; digits are also
                // accepted.
                validator.hasValidLength(
                    fieldValue = text,
                    backendMinLength = currentField.min_length,
                    defaultMinLength = credentials.min_length,
                    backendMaxLength = currentField.max_length
                ) && validator.isLettersOrDigits(text) && !text.contains(" ")
            }

            ValidationCredentials.ALPHA_NUMERIC_SPECIAL -> {
                text = text.trim()

                // There is no space test here, so inner spaces are allowed if
                // isLettersDigitsOrSpecial accepts them.
                validator.hasValidLength(
                    fieldValue = text,
                    backendMinLength = currentField.min_length,
                    defaultMinLength = credentials.min_length,
                    backendMaxLength = currentField.max_length
                ) && validator.isLettersDigitsOrSpecial(text)
            }

            ValidationCredentials.INPUT_FIELD -> {
                text = text.trim()

                validator.hasValidLength(
                    fieldValue = text,
                    backendMinLength = currentField.min_length,
                    defaultMinLength = credentials.min_length,
                    backendMaxLength = currentField.max_length
                )
            }

            else -> {
                // Reached by PHONE_NUMBER and VERIFICATION_CODE, the credentials collectData
                // passes that no branch above handles. Only the length rules apply, on the
                // untrimmed text.
                validator.hasValidLength(
                    fieldValue = text,
                    backendMinLength = currentField.min_length,
                    defaultMinLength = credentials.min_length,
                    backendMaxLength = currentField.max_length
                )
            }
        }

        // The required check overrides every branch: an empty text or a single space fails with
        // the required message. A single space can only reach this check on untrimmed branches,
        // because trimming turns it into an empty string.
        val valid = if (currentField.required == true && (text.isEmpty() || text == " ")) {
            errorMessage = getString(R.string.error_field_required)
            false
        } else {
            isValid
        }

        // Optional fields left empty are never marked and never fail. Their row keeps whatever
        // error state it showed before.
        if (currentField.required == true || text.isNotEmpty()) {
            setErrorMessageState(validationFail, editTextViewHolder, errorMessage, valid)
        }
        // Empty text clears a value saved earlier for this field; a field never filled stays
        // absent.
        if (text.isNotEmpty()) {
            viewModel.saveData(currentField.hashId, currentField.id, text, currentField.isCustom, false)
        } else if (viewModel.getData(currentField) != null) {
            viewModel.saveData(currentField.hashId, currentField.id, value = null, currentField.isCustom, false)
        }
    }

    /**
     * Maps the spinner's displayed text back to a value. It tries options by label first, then
     * falls back to the dropdown options by body, using hash_id.
     */
    private fun validateSpinnerData(
        holder: RecyclerView.ViewHolder?,
        currentField: RegistrationFieldDto,
        validationFailed: (Boolean) -> Unit
    ) {
        val spinnerViewHolder = holder as SelfRegistrationAdapter.SpinnerViewHolder
        val text = spinnerViewHolder.itemView.findViewById<AppCompatSpinner>(R.id.spinner).selectedItem.toString()
        // The placeholder entry is recognised by comparing the selected text with this resource
        // string.
        val text2 = getString(R.string.select)
        val selection = currentField.options?.firstOrNull { it.label == text }?.value
            ?: currentField.register_dropdown_options?.firstOrNull { it.body == text }?.hash_id

        // Valid only when the placeholder is not selected and one of the two lookups found a
        // match.
        val valid = !(text == text2 || selection == null)

        // There are three outcomes. A required field that fails is marked and nothing is saved, so
        // any earlier saved value stays. A valid field clears the error background and saves the
        // mapped value. An optional field that fails saves null.
        if (!valid && currentField.required == true) {
            spinnerViewHolder.itemView.findViewById<NFTextView>(R.id.spinnerErrorMessage).visibility =
                if (text != text2) View.INVISIBLE else View.VISIBLE
            validationFailed.invoke(true)
            spinnerViewHolder.itemView.findViewById<AppCompatSpinner>(R.id.spinner).background =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.edit_text_white_background_error_state
                )
        } else if (valid) {
            spinnerViewHolder.itemView.findViewById<AppCompatSpinner>(R.id.spinner).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.edittext_white_background)
            // The last argument is true only for DROPDOWN_OPTION_SELECTOR, never for
            // GENDER_OPTION_SELECTOR.
            viewModel.saveData(
                currentField.hashId,
                currentField.id,
                selection,
                currentField.isCustom,
                currentField.field_type == RegistrationViewType.DROPDOWN_OPTION_SELECTOR
            )
        } else {
            viewModel.saveData(
                currentField.hashId,
                currentField.id,
                value = null,
                currentField.isCustom,
                currentField.field_type == RegistrationViewType.DROPDOWN_OPTION_SELECTOR
            )
        }
    }

    /**
     * Each failing field logs its own analytics error event, with screen id "self_signup_<page>".
     * Three bad fields on page 2 therefore log three events with "self_signup_2" on one press.
     */
    private fun setErrorMessageState(
        validationFailed: (Boolean) -> Unit,
        holder: SelfRegistrationAdapter.EditTextViewHolder,
        errorMessage: String,
        valid: Boolean
    ) {
        if (valid) {
            holder.itemView.findViewById<NFEditText>(R.id.editText).setUnFocusedWhiteBackground(true)
            holder.itemView.findViewById<NFTextView>(R.id.errorMessage).visibility = View.GONE
        } else {
            holder.itemView.findViewById<NFEditText>(R.id.editText).setErrorState(true)
            holder.itemView.findViewById<NFTextView>(R.id.errorMessage).text = errorMessage
            holder.itemView.findViewById<NFTextView>(R.id.errorMessage).visibility = View.VISIBLE
            validationFailed.invoke(true)
            AnalyticLogger.logEvent(
                AnalyticEventName.signup,
                AnalyticContentType.error,
                "self_signup_${viewModel.currentPage}",
                AnalyticItemName.standardized_self_signup,
                BranchHelper.branchParametersAsBundle()
            )
        }
    }

    private fun renderPage() {
        // Hide the subtitle by default
        requireView().findViewById<TextView>(R.id.sub_title).visibility = View.GONE

        // Three page ids get a named screen and header setup; any other page is named by number,
        // so page 3 becomes "self_signup_3".
        val screenName = when (viewModel.getCurrentPageId()) {
            RegistrationPageId.PASSWORD -> {
                setPasswordView()
                "self_signup_pw"
            }

            RegistrationPageId.CONSENT -> {
                setConsentView(true)
                "self_signup_consent"
            }

            RegistrationPageId.VERIFICATION -> {
                // A code is requested each time the verification page's view is created, including
                // when a later page is popped back to it.
                setCodeVerificationView()
                //send a verification code
                viewModel.requestVerificationCode()
                "code_verification"
            }

            else -> {
                "self_signup_${viewModel.currentPage}"
            }
        }
        val args =
            bundleOf(
                AnalyticFieldName.content_type to AnalyticContentType.view_screen,
                AnalyticFieldName.item_name to AnalyticItemName.standardized_self_signup,
                AnalyticFieldName.screen_id to screenName,
                AnalyticFieldName.org_name to viewModel.getOrgName()
            )
        // Branch parameters are added last, so same-named keys from them replace the ones built
        // above.
        args.putAll(BranchHelper.branchParametersAsBundle())
        AnalyticLogger.logEvent(
            AnalyticEventName.signup,
            args
        )
        // Detaches the phone and date text watchers the adapter has recorded before a new field
        // list is bound.
        removeExistingTextWatchers()

        // Binds the current page's fields, taken from the shared view model.
        adapter.submitList(viewModel.getCurrentPageFields())
    }

    private fun removeExistingTextWatchers() {
        adapter.phoneTextWatcher?.let { adapter.phoneEditText?.removeTextChangedListener(it) }
        adapter.dateTextWatcher?.let { adapter.dateEditText?.removeTextChangedListener(it) }
    }

    private fun setPasswordView() {
        requireView().findViewById<TextView>(R.id.title).text = getString(R.string.prompt_password)
    }

    private fun setConsentView(isVisible: Boolean) {
        // LinkMovementMethod is what passes taps to the ClickableSpans built below; without it the
        // links would not respond.
        requireView().findViewById<CheckBox>(R.id.checkBoxTermsAndPolicy).movementMethod =
            LinkMovementMethod.getInstance()
        // setUpText assigns termsFinalLink and privacyFinalLink while the text is built. The click
        // lambdas read those fields only at tap time, so taps use any org links the view model
        // supplied.
        requireView().findViewById<CheckBox>(R.id.checkBoxTermsAndPolicy).text =
            setTermsAndPrivacy(
                termsLink = viewModel.getTermsLink(),
                privacyLink = viewModel.getPrivacyPolicyLink(),
                privacyLabel = viewModel.getPrivacyPolicyLabel(),
                termsLabel = viewModel.getTermsLabel(),
                orgName = viewModel.getOrgName(),
                onTermsClick = { openLink(termsFinalLink) },
                onPolicyClick = { openLink(privacyFinalLink) }
            )

        // The consent controls and the title are toggled in opposite directions. renderPage always
        // passes true, which shows the consent controls and hides the title.
        requireView().findViewById<ImageView>(R.id.warning_icon).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        requireView().findViewById<CheckBox>(R.id.checkBoxUnderstand).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        requireView().findViewById<CheckBox>(R.id.checkBoxTermsAndPolicy).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.title).visibility =
            if (isVisible) View.GONE else View.VISIBLE
    }

    private fun setCodeVerificationView() {
        requireView().findViewById<TextView>(R.id.title).text =
            getString(R.string.prompt_code_verification)
        // Shown only on the verification page, because renderPage hides the subtitle before every
        // render.
        requireView().findViewById<TextView>(R.id.sub_title).visibility = View.VISIBLE
    }

    private fun openLink(link: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        startActivity(intent)
    }

    /**
     * Colours and makes clickable the first occurrence of each label in the built sentence.
     * Example: a terms label of 5 characters that first appears at index 12 gets spans over 12
     * until 17, end excluded.
     */
    private fun setTermsAndPrivacy(
        termsLink: String?,
        privacyLink: String?,
        privacyLabel: String?,
        termsLabel: String?,
        orgName: String?,
        onTermsClick: () -> Unit,
        onPolicyClick: () -> Unit
    ): SpannableStringBuilder {
        // The returned labels are the same strings inserted into the sentence, which is what lets
        // indexOf locate them.
        val (terms, privacyPolicy, buildString) = setUpText(termsLink, privacyLink, privacyLabel, termsLabel, orgName)
        val termsAndConditionsSpan = SpannableStringBuilder(buildString)

        val termsIndexStart = buildString.indexOf(terms)
        val termsIndexEnd = termsIndexStart + terms.length

        termsAndConditionsSpan.setSpan(
            clickableSpan(onTermsClick),
            termsIndexStart,
            termsIndexEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        termsAndConditionsSpan.setSpan(
            ForegroundColorSpan(requireContext().getColor(R.color.newBrandSkyBlue)),
            termsIndexStart,
            termsIndexEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // indexOf finds the first match, so if the org name or lead-in text contained the label,
        // the span would land there instead.
        val privacyPolicyIndexStart = buildString.indexOf(privacyPolicy)
        val privacyPolicyIndexEnd = privacyPolicyIndexStart + privacyPolicy.length

        termsAndConditionsSpan.setSpan(
            clickableSpan(onPolicyClick),
            privacyPolicyIndexStart,
            privacyPolicyIndexEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        termsAndConditionsSpan.setSpan(
            ForegroundColorSpan(requireContext().getColor(R.color.newBrandSkyBlue)),
            privacyPolicyIndexStart,
            privacyPolicyIndexEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return termsAndConditionsSpan
    }

    /**
     * Returns the terms label, the privacy label and the full sentence. The org name, with "'s",
     * goes in front of whichever document the org supplies a link for; text2 goes in front of the
     * other. Null labels fall back to string resources.
     */
    private fun setUpText(
        termsLink: String?,
        privacyLink: String?,
        privacyLabel: String?,
        termsLabel: String?,
        orgName: String?
    ): Triple<String, String, String> {
        val text1 = getString(R.string.terms_and_policy_beginning)
        val text2 = getString(R.string.mivinor)
        val text3 = getString(R.string.and)
        val terms = termsLabel ?: getString(R.string.terms)
        val privacyPolicy = privacyLabel ?: getString(R.string.privacy_policy)

        val buildString = when {
            // Both links come from the org, so both final links are replaced and the org name is
            // used once, before the terms.
            termsLink != null && privacyLink != null -> {
                termsFinalLink = termsLink
                privacyFinalLink = privacyLink
                "$text1 $orgName's $terms $text3 $privacyPolicy"
            }

            // Only the terms link is replaced; the privacy link keeps its default.
            termsLink != null -> {
                termsFinalLink = termsLink
                "$text1 $orgName's $terms $text3 $text2 $privacyPolicy"
            }

            // Only the privacy link is replaced, so the org name moves to the privacy part of the
            // sentence.
            privacyLink != null -> {
                privacyFinalLink = privacyLink
                "$text1 $text2 $terms $text3 $orgName's $privacyPolicy"
            }

            else -> {
                "$text1 $text2 $terms $text3 $privacyPolicy"
            }
        }

        return Triple(terms, privacyPolicy, buildString)
    }

    /**
     * Wraps a lambda in a ClickableSpan. The span keeps ClickableSpan's default drawing, and
     * colour comes from the separate ForegroundColorSpan.
     */
    private fun clickableSpan(onSpanClick: () -> Unit): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                onSpanClick.invoke()
            }
        }
    }
}
