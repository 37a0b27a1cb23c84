/*
 * Backs a multi-page self-registration flow. It holds the page definitions passed to
 * initializeData, tracks a 1-based current page, and gathers answers in collectedData. In unified
 * mode, custom fields and custom dropdowns are kept as lists keyed by hash id. Screens read page
 * data through the getters and write answers through saveData and read them back through getData.
 * validateSelfSignUp and sendCollectedData post the gathered map to PatientRegistrationService and
 * turn each result into a SelfRegistrationViewState event on viewState, while a two-minute timer
 * job limits how often a phone verification code can be requested.
 */
package com.mivinor.registration.selfRegistration

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivinor.R
import com.mivinor.helpers.Result
import com.mivinor.helpers.StoreReviewHelper
import com.mivinor.helpers.exhaustive
import com.mivinor.models.SelfSignUpValidationResponse
import com.mivinor.registration.RegistrationFieldDto
import com.mivinor.registration.RegistrationPageDto
import com.mivinor.registration.RegistrationViewType
import com.mivinor.services.PatientRegistrationService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelfRegistrationViewModel @Inject constructor(
    private val application: Application,
    private val storeReviewHelper: StoreReviewHelper,
) : ViewModel() {
    /**
     * 1-based index into dynamicViews; every page getter reads dynamicViews[currentPage - 1], so
     * it must stay within 1..allPages.
     */
    var currentPage = 1
    private var allPages = 1
    /**
     * Must be set by initializeData before any page getter runs, or the lateinit access throws.
     */
    lateinit var dynamicViews: List<RegistrationPageDto>
    /**
     * Answers keyed by field id, plus the "custom_fields" and "custom_dropdowns" lists in unified
     * mode and the extra keys sendCollectedData adds before posting.
     */
    val collectedData = hashMapOf<String, Any?>()
    private var orgHashId: String? = null
    private var unitHashId: String? = null
    private var isUnifiedSelfSignUp = false
    /**
     * Non-null while the two-minute resend window is running; requestVerificationCode does nothing
     * until setupTimer's action clears it.
     */
    var timer: Job? = null

    /**
     * 2 * 60 * 1000 = 120000 ms.
     */
    private val twoMinInMs = 2 * 60 * 1000L

    /**
     * Without replay, an event emitted while nothing collects viewState is dropped, and emit
     * suspends until the current collectors take it.
     */
    private val _viewState = MutableSharedFlow<SelfRegistrationViewState>()
    val viewState: SharedFlow<SelfRegistrationViewState> = _viewState.asSharedFlow()

    /**
     * Resets the page count to the list size but leaves currentPage unchanged.
     */
    fun initializeData(
        successResponseList: List<RegistrationPageDto>,
        orgHashId: String?,
        unitHashId: String?,
        isUnified: Boolean,
    ) {
        allPages = successResponseList.size
        dynamicViews = successResponseList
        this.orgHashId = orgHashId
        this.isUnifiedSelfSignUp = isUnified
        this.unitHashId = unitHashId
    }

    fun getCurrentPageFields() =
        dynamicViews[currentPage - 1].registration_fields

    fun getCurrentPageId() =
        dynamicViews[currentPage - 1].page_id

    fun getTermsLink() = dynamicViews[currentPage - 1].terms_link

    fun getTermsLabel() = dynamicViews[currentPage - 1].terms_label

    fun getPrivacyPolicyLink() = dynamicViews[currentPage - 1].privacy_link

    fun getPrivacyPolicyLabel() =
        dynamicViews[currentPage - 1].privacy_label

    fun getOrgName() = dynamicViews[currentPage - 1].org_name

    /**
     * For example "2/5" on the second of five pages.
     */
    fun getPageCounterText() =
        "$currentPage/$allPages"

    /**
     * Reads an answer back in the same shape saveData stored it, so a screen can refill its
     * fields.
     */
    fun getData(item: RegistrationFieldDto): Any? {
        // In unified mode every branch below returns, so the plain lookup after this block serves
        // only the non-unified case.
        if (isUnifiedSelfSignUp) {
            val hashId = item.hashId
            val isCustom = item.isCustom

            return if (isCustom &&
                hashId != null &&
                collectedData.containsKey("custom_fields")
            ) {
                // Guards the unchecked cast below, returning null instead of failing when the key
                // holds something other than a list.
                if (collectedData["custom_fields"] !is List<*>) return null
                (collectedData["custom_fields"] as List<CustomFieldsShape>)
                    .firstOrNull { it.hashId == hashId }?.value
            } else if (
                item.field_type
                == RegistrationViewType.DROPDOWN_OPTION_SELECTOR &&
                hashId != null &&
                collectedData.containsKey("custom_dropdowns")
            ) {
                // The stored value is an option hash id; it is mapped back to the matching
                // option's body so the selector shows the label, not the id.
                if (collectedData["custom_dropdowns"] !is List<*>) return null
                (collectedData["custom_dropdowns"] as
                        List<CustomDropdownFieldShape>)
                    .firstOrNull { it.fieldHashId == hashId }?.optionHashId.let { optionHashId ->
                        item.register_dropdown_options?.firstOrNull {
                            it.hash_id == optionHashId
                        }?.body
                    }
            } else {
                collectedData[item.id]
            }
        }

        return collectedData[item.id]
    }

    /**
     * In unified mode, a custom field or a dropdown with a hash id goes into its own list; every
     * other answer goes in under fieldId.
     */
    fun saveData(
        fieldHashId: String?,
        fieldId: String,
        value: Any?,
        isCustomField: Boolean,
        isDropDownField: Boolean,
    ) {
        if (isUnifiedSelfSignUp) {
            if (isCustomField &&
                fieldHashId != null
            ) {
                // Reuses the stored list in place, so it must be the mutable list a previous call
                // put there.
                val customFields = if (collectedData.containsKey("custom_fields")) {
                    collectedData["custom_fields"] as MutableList<CustomFieldsShape>
                } else {
                    mutableListOf()
                }

                // Removing before adding keeps at most one entry per hash id; an edited answer
                // moves to the end of the list.
                customFields.removeIf { it.hashId == fieldHashId }

                customFields.add(CustomFieldsShape(fieldHashId, value))

                collectedData["custom_fields"] = customFields
            } else if (
                isDropDownField &&
                fieldHashId != null
            ) {
                // Same replace-then-append scheme as custom fields, keyed by the field's hash id.
                val customDropdowns = if (collectedData.containsKey("custom_dropdowns")) {
                    collectedData["custom_dropdowns"] as MutableList<CustomDropdownFieldShape>
                } else {
                    mutableListOf()
                }

                customDropdowns.removeIf { it.fieldHashId == fieldHashId }

                customDropdowns.add(CustomDropdownFieldShape(fieldHashId, value))

                collectedData["custom_dropdowns"] = customDropdowns
            } else {
                collectedData[fieldId] = value
            }
        } else {
            collectedData[fieldId] = value
        }
    }

    /**
     * Adds the terms acceptance and any known org and unit hash ids to collectedData, then submits
     * it.
     */
    fun sendCollectedData() {
        collectedData["accepted_tos"] = true

        unitHashId?.let {
            collectedData["unit_hash_id"] = it
        }

        orgHashId?.let {
            collectedData["org_hash_id"] = it
        }

        viewModelScope.launch {
            // The second flag stays true on success and turns false on error, so the screen can
            // tell the two outcomes apart when loading ends.
            _viewState.emit(SelfRegistrationViewState.Loading(true, true))

            when (
                val response =
                    PatientRegistrationService.selfSignUp(
                        collectedData,
                        isUnifiedSelfSignUp
                    )
            ) {
                is Result.Success -> {
                    with(response.value) {
                        // Runs before the onboarding event, so the registration timestamp is
                        // stored before navigation.
                        storeReviewHelper.storeRegistrationTimestampAndResetStage(this)
                        _viewState.emit(SelfRegistrationViewState.Loading(false, true))
                        _viewState.emit(
                            SelfRegistrationViewState.GoToOnBoarding(
                                this.org_name,
                            ),
                        )
                    }
                }

                is Result.Error -> {
                    _viewState.emit(SelfRegistrationViewState.Loading(false, false))
                    // Code 0 sends the user back to the email page and code 2799 sends them to
                    // code verification; any other or missing code becomes a generic error
                    // carrying that code.
                    when (response.response400Error?.code) {
                        0 -> {
                            _viewState.emit(SelfRegistrationViewState.EmailError)
                        }

                        2799 -> {
                            _viewState.emit(SelfRegistrationViewState.GoToCodeVerificationError)
                        }

                        else -> {
                            _viewState.emit(
                                SelfRegistrationViewState.SelfSignUpError(
                                    errorCode = response.response400Error?.code,
                                ),
                            )
                        }
                    }
                }
            }.exhaustive
        }
    }

    /**
     * Posts the answers gathered so far and maps the returned action to one navigation or error
     * event.
     */
    fun validateSelfSignUp() {
        viewModelScope.launch {
            // Copies "sex" into "gender" so both keys reach the validation call; a missing or null
            // value leaves "gender" untouched.
            collectedData["sex"]?.let {
                collectedData["gender"] = it
            }
            when (val response = PatientRegistrationService.selfSignUpValidation(collectedData)) {
                is Result.Success -> {
                    with(response.value.getAction()) {
                        when (this) {
                            SelfSignUpValidationResponse.Action.NO_REDIRECTS -> _viewState.emit(
                                SelfRegistrationViewState.GoToPassword,
                            )

                            SelfSignUpValidationResponse.Action.REDIRECT_LOGIN -> _viewState.emit(
                                SelfRegistrationViewState.GoToLogin,
                            )

                            SelfSignUpValidationResponse.Action.REDIRECT_INFO -> _viewState.emit(
                                SelfRegistrationViewState.GoToRequiredInfo,
                            )

                            SelfSignUpValidationResponse.Action.MULTIPLE_PATIENTS -> _viewState.emit(
                                SelfRegistrationViewState.MultiplePatientsError,
                            )
                        }
                    }
                }

                is Result.Error -> {
                    _viewState.emit(
                        SelfRegistrationViewState.SelfSignUpError(),
                    )
                }
            }.exhaustive
        }
    }

    /**
     * Checks only that the keys exist; an answer saved as null still counts.
     */
    fun isEligibleForSelfSignupValidation(): Boolean =
        collectedData.containsKey("first_name") &&
            collectedData.containsKey("last_name") &&
            collectedData.containsKey("email") &&
            collectedData.containsKey("phone_number") &&
            collectedData.containsKey("birthdate")

    /**
     * True only on the final page; with currentPage above allPages it would be false again.
     */
    fun isLastPageReached() = currentPage == allPages

    /**
     * Returns the user to the first page with an "email" field and puts the "email exists" message
     * on that field; returns false and changes nothing if no page has one.
     */
    fun bumpPageCounterToEmailWithError(): Boolean {
        val indexOfFirstEmailPage = dynamicViews.indexOfFirst { registrationPage ->
            registrationPage.registration_fields.any { registrationField ->
                registrationField.id == "email"
            }
        }
        return if (indexOfFirstEmailPage != -1) {
            /* Add one as the Page Counter starts counting from 1 */
            currentPage = indexOfFirstEmailPage + 1

            // apply returns the same page and field objects, so the page and its email field are
            // changed in place; the copied lists only replace the containers.
            dynamicViews =
                dynamicViews.toMutableList().apply {
                    this[indexOfFirstEmailPage] =
                        this[indexOfFirstEmailPage].apply {
                            registration_fields =
                                registration_fields.toMutableList().apply {
                                    this[indexOfFirst { it.id == "email" }]
                                        .error_message =
                                        application.getString(R.string.self_registration_email_exists)
                                }
                        }
                }

            true
        } else {
            false
        }
    }

    /**
     * Moves back to the page with the "phone_number_verification" field only when that page comes
     * before the current one.
     */
    fun bumpPageCounterToCodeVerificationWithError(): Boolean {
        val indexOfCodeVerificationPage = dynamicViews.indexOfFirst { registrationPage ->
            registrationPage.registration_fields.any { registrationField ->
                registrationField.id == "phone_number_verification"
            }
        }

        // Example: currentPage 4 and the field on index 1 (page 2) give 4 - 1 - 1 = 2, so the user
        // moves to page 2; on page 2 itself the shift is 0 and the method returns false.
        val pageShift = currentPage -
            indexOfCodeVerificationPage - 1 /* Make up for the page counter starting from 1 */
        return if (indexOfCodeVerificationPage != -1 && pageShift > 0) {
            /* Add one as the Page Counter starts counting from 1 */
            currentPage = indexOfCodeVerificationPage + 1

            dynamicViews =
                dynamicViews.toMutableList().apply {
                    this[indexOfCodeVerificationPage] =
                        this[indexOfCodeVerificationPage].apply {
                            registration_fields = registration_fields.toMutableList()
                        }
                }

            true
        } else {
            false
        }
    }

    /**
     * No bounds check; callers must not step past allPages, because the getters would then index
     * outside dynamicViews.
     */
    fun bumpPageCounter() {
        currentPage++ /* Bump one page forward */
    }

    /**
     * No bounds check; stepping below 1 makes the getters index outside dynamicViews.
     */
    fun setPreviousPageCounter() {
        currentPage-- /* Bump one page back */
    }

    /**
     * Emits the code-verification error event after a 350 ms pause.
     */
    fun goToCodeVerificationWithError() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                delay(350L)
            }
            _viewState.emit(SelfRegistrationViewState.GoToCodeVerificationError)
        }
    }

    /**
     * Sends a code only when no resend window is open and either a resend is asked for or no
     * verification code has been stored yet.
     */
    fun requestVerificationCode(resend: Boolean = false) {
        if (timer == null &&
            (resend || isFirstCodeVerificationRequest())
        ) {
            // The timer starts before the request, so any repeat call within two minutes is
            // ignored.
            setupTimer()
            viewModelScope.launch {
                // false tells the verification screen a code is pending; setupTimer sends true
                // when the window ends.
                _viewState.emit(SelfRegistrationViewState.UpdateVerificationScreen(false))
                // Assumes "phone_number" holds a String; a missing or non-String value makes this
                // cast throw.
                val phoneNumber = collectedData["phone_number"] as String

                PatientRegistrationService.requestCodeVerification(phoneNumber)
            }
        }
    }

    /**
     * True until saveData has stored any value under "phone_number_verification".
     */
    private fun isFirstCodeVerificationRequest() =
        !collectedData.containsKey("phone_number_verification")

    /**
     * Waits repeatMillis once on the IO dispatcher, then runs action once; the returned Job lets
     * the caller track it.
     */
    private fun startCoroutineTimer(repeatMillis: Long = 0, action: () -> Unit) =
        viewModelScope.launch(Dispatchers.IO) {
            delay(timeMillis = repeatMillis)
            action()
        }

    /**
     * After two minutes, it tells the screen a new code can be requested and clears timer on the
     * main dispatcher, which unblocks requestVerificationCode.
     */
    private fun setupTimer() {
        timer =
            startCoroutineTimer(twoMinInMs) {
                viewModelScope.launch(Dispatchers.Main) {
                    _viewState.emit(
                        SelfRegistrationViewState.UpdateVerificationScreen(
                            true,
                        ),
                    )
                    timer = null
                }
            }
    }
}
