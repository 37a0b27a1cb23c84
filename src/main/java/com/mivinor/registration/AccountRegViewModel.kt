/*
 * Runs the patient sign-up flow. getInviteCodeInformation resolves an invite code and routes site,
 * org and patient codes into getAccountValidationFields. postValidationData then submits the
 * user's validation answers, and registerUser creates the account with the password stored by
 * postRegistrationData. Each step calls PatientRegistrationService inside viewModelScope and
 * reports back through LiveData or SingleLiveEvent fields, so methods that return an event return
 * it before any value is set. The shared state is registrationDataList plus hash ids and flags
 * kept from earlier responses; registerUser needs postValidationData to have succeeded and a
 * password to have been stored.
 */
package com.mivinor.registration

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticType
import com.mivinor.helpers.BranchHelper
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.helpers.Utils
import com.mivinor.helpers.exhaustive
import com.mivinor.registration.model.OrgSearchData
import com.mivinor.registration.model.OrganizationInfo
import com.mivinor.registration.model.RegistrationCodeType
import com.mivinor.services.PatientRegistrationService
import io.branch.referral.Branch
import kotlinx.coroutines.launch

class AccountRegViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Writing the code also records it in registrationDataList. A new CODE entry only takes the
     * value if the entry already carries a requiredField, because unlike email and phone no field
     * is created here.
     */
    var code: String? = null
        set(value) {
            // The set is scanned by equality, so at most one entry per kind can be present; found
            // stays null until that kind has been added.
            var found: RegistrationRequiredData? = null
            registrationDataList.forEach {
                if (it == RegistrationRequiredData.CODE) found = it
            }
            if (found == null) {
                found = RegistrationRequiredData.CODE
                found?.requiredField?.enteredValue = value
                registrationDataList.add(found!!)
            } else {
                found?.requiredField?.enteredValue = value
            }
            field = value
        }
    /**
     * Setting email makes sure an EMAIL entry is in the set. It gives that entry a fresh "email"
     * field only the first time, then writes the value into that field on every assignment.
     */
    var email: String? = null
        set(value) {
            var found: RegistrationRequiredData? = null
            registrationDataList.forEach {
                if (it == RegistrationRequiredData.EMAIL) found = it
            }
            if (found == null) {
                found = RegistrationRequiredData.EMAIL
                // Replacing requiredField here discards any field the entry carried before, which
                // is why it only happens when the entry is not yet in the set.
                found?.requiredField = RegistrationRequiredField("email", null)
                registrationDataList.add(found!!)
            }
            found?.requiredField?.enteredValue = value
            field = value
        }
    /**
     * Mirrors the email setter with the "phone_number" key, so a phone entered for a resend or
     * passed to validation is later sent with the registration data.
     */
    var phone: String? = null
        set(value) {
            var found: RegistrationRequiredData? = null
            registrationDataList.forEach {
                if (it == RegistrationRequiredData.PHONE_NUMBER) found = it
            }
            if (found == null) {
                found = RegistrationRequiredData.PHONE_NUMBER
                found?.requiredField = RegistrationRequiredField("phone_number", null)
                registrationDataList.add(found!!)
            }
            found?.requiredField?.enteredValue = value
            field = value
        }
    /**
     * The first value is parked in branchFilledValue instead of the required field.
     * getAccountValidationFields later copies it into enteredValue when the server also asks for
     * this field and nothing has been entered yet.
     */
    var mivinorId: String? = null
        set(value) {
            var found: RegistrationRequiredData? = null
            registrationDataList.forEach {
                if (it == RegistrationRequiredData.MIVINOR_ID) found = it
            }
            if (found == null) {
                found = RegistrationRequiredData.MIVINOR_ID
                found?.branchFilledValue = value
                registrationDataList.add(found!!)
            } else {
                // Later assignments write straight into the required field; if the entry has no
                // requiredField yet, the value is kept only in the backing property.
                found?.requiredField?.enteredValue = value
            }
            field = value
        }
    var externalPatientId: String? = null
        set(value) {
            var found: RegistrationRequiredData? = null
            registrationDataList.forEach {
                if (it == RegistrationRequiredData.EXTERNAL_PATIENT_ID) found = it
            }
            if (found == null) {
                found = RegistrationRequiredData.EXTERNAL_PATIENT_ID
                // As with mivinorId, the first value is held as branchFilledValue until
                // validation copies it into the required field.
                found?.branchFilledValue = value
                registrationDataList.add(found!!)
            } else {
                found?.requiredField?.enteredValue = value
            }
            field = value
        }
    /**
     * Overwritten from the validation response on success (even with null) and sent with
     * postValidationData.
     */
    var org_HashId: String? = null
    /**
     * Only replaced when a validation response carries a non-null unit hash id, so a value from an
     * earlier response survives.
     */
    var unit_HashId: String? = null
    /**
     * Set by both the account-validation and the validation-post responses and passed on in
     * ValidationData.
     */
    var isMilitary: Boolean? = null

    /**
     * isStub and patientHashId come from a successful postValidationData; registerUser refuses to
     * run while either, or password, is null.
     */
    private var isStub: Boolean? = null
    private var patientHashId: String? = null
    private var password: String? = null
    /**
     * Being a set, add() returns false for a kind already present, which is how responses tell new
     * fields (to be shown) from ones already filled by the setters or earlier calls.
     */
    private val registrationDataList = mutableSetOf<RegistrationRequiredData>()
    /**
     * Private app preferences; holds the email saved for a Branch re-entry and the flag set after
     * a paid registration succeeds.
     */
    private var prefs: SharedPreferences = application.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)

    /**
     * Fields the validation screen must ask for: only those kinds the account-validation response
     * added to the set for the first time.
     */
    val validationRequiredDataToShow = MutableLiveData<List<RegistrationRequiredData>>()
    val validationSupportLink = MutableLiveData<String>()
    val validationPrivacyLink = MutableLiveData<String>()
    private val organizationIsMilitary = MutableLiveData<Boolean>()

    /**
     * Fields still needed for registration, built the same way from the postValidationData
     * response.
     */
    val registrationRequiredDataToShow = MutableLiveData<List<RegistrationRequiredData>>()
    private val validationStatus = SingleLiveEvent<ValidationStatus>()
    private val registrationStatus = SingleLiveEvent<RegistrationStatus>()
    val statusForRegistrationScreen = SingleLiveEvent<RegistrationStatus>()
    private val permissionScreenDisplayed = SingleLiveEvent<Boolean>()
    internal val resendConfCodeStatus = SingleLiveEvent<ResendConfCodeStatus>()
    val passwordData = SingleLiveEvent<PasswordData>()
    val headerElevation = SingleLiveEvent<Float>()
    internal val patientCSSupportStatus = SingleLiveEvent<Boolean>()
    val cantFindInvite = SingleLiveEvent<Boolean>()
    val validationResponse = MutableLiveData<ValidationResponse>()
    val orgSearchData = SingleLiveEvent<OrgSearchData>()
    val displayOrgSiteSelection = SingleLiveEvent<OrganizationInfo>()
    val validationData = SingleLiveEvent<ValidationData>()

    /**
     * Exposes the private event so screens can observe it while only permissionScreenDisplayed()
     * can set it.
     */
    fun getIsPermissionScreenDisplayed(): SingleLiveEvent<Boolean> = permissionScreenDisplayed

    /**
     * Clears every collected entry before the ViewModel goes away. The entries are reached through
     * RegistrationRequiredData's own members rather than created here, so values written into them
     * would otherwise outlast this instance.
     */
    override fun onCleared() {
        registrationDataList.forEach { it.clearData() }
        super.onCleared()
    }

    /*
    Called when the user's access code is entered on the Invite Screen.
    Looks up the code and continues the account validation according to the code type.
     */
    fun getInviteCodeInformation(inviteCode: String, fromBranch: Boolean = false) {
        // The lookup runs asynchronously; every branch ends by either starting account validation
        // or publishing a result, so observers of validationData or displayOrgSiteSelection hear
        // back.
        viewModelScope.launch {
            when (val result =
                PatientRegistrationService.getInviteCodeInformation(inviteCode)) {
                is Result.Success -> {
                    val registrationCodeId = result.value

                    // The code type picks what scopes validation: SITE passes the site's hash id
                    // as unitHashId, ORG passes the organization hash id, and PATIENT passes only
                    // the code.
                    when (registrationCodeId.registrationCodeType) {
                        RegistrationCodeType.SITE -> {
                            getAccountValidationFields(
                                code = inviteCode,
                                unitHashId = registrationCodeId.site_info?.hash_id,
                                fromBranch = fromBranch,
                                registrationCodeType = registrationCodeId.registrationCodeType?.type
                            )
                        }
                        RegistrationCodeType.ORG -> {
                            // if this is multisite and any site is associated with the signup form then show the list of sites,
                            // otherwise continue with the org entered code
                            if (registrationCodeId.organization_info?.is_multisite == true) {
                                // Example: a multisite org with at least one site on the signup
                                // form emits its OrganizationInfo for site selection and makes no
                                // validation call here; any other multisite org, or a single-site
                                // org, validates against the org hash id.
                                if (registrationCodeId.organization_info?.is_any_site_associated_with_signup_form == true) {
                                    displayOrgSiteSelection.value =
                                        registrationCodeId.organization_info
                                } else {
                                    getAccountValidationFields(
                                        code = inviteCode,
                                        orgHashId = registrationCodeId.organization_info?.hash_id,
                                        fromBranch = fromBranch,
                                        registrationCodeType = registrationCodeId.registrationCodeType?.type
                                    )
                                }
                            } else {
                                getAccountValidationFields(
                                    code = inviteCode,
                                    orgHashId = registrationCodeId.organization_info?.hash_id,
                                    fromBranch = fromBranch,
                                    registrationCodeType = registrationCodeId.registrationCodeType?.type
                                )
                            }
                        }
                        // A patient-specific code is validated on its own, with no org or unit
                        // hash id.
                        RegistrationCodeType.PATIENT -> {
                            getAccountValidationFields(
                                code = inviteCode,
                                fromBranch = fromBranch,
                                registrationCodeType = registrationCodeId.registrationCodeType?.type
                            )
                        }
                        else -> {
                            // An unrecognised code type is reported as UNKNOWN_ERROR with empty
                            // pages, both sign-up flags false and no hash ids, and logged as a
                            // failure with item name "UNKNOWN".
                            validationData.value = ValidationData(
                                ValidationStatus.UNKNOWN_ERROR,
                                null,
                                false,
                                false,
                                null,
                                null,
                                null
                            )
                            sendFirebaseFailureEvent(inviteCode, itemName = "UNKNOWN")
                        }
                    }.exhaustive
                }
                is Result.Error -> {
                    // A failed lookup is reported the same way as an unknown type, whatever the
                    // service error was.
                    validationData.value =
                        ValidationData(ValidationStatus.UNKNOWN_ERROR, null, false, false, null, null, null)
                    sendFirebaseFailureEvent(inviteCode, itemName = "UNKNOWN")
                }
            }.exhaustive
        }
    }

    /**
     * Logs a signup success with the invite code, org hash id and item name, plus all Branch
     * parameters.
     */
    internal fun sendAnalyticsSuccessEvent(
        inviteCode: String?,
        orgHashId: String?,
        itemName: String?
    ) {
        val bundle = Bundle()
        // The event is marked as coming from a link when BranchHelper holds an access code and as
        // manual entry otherwise.
        val type =
            if (BranchHelper.getAccessCode() != null) AnalyticType.link else AnalyticType.manual

        bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.success)
        bundle.putString(AnalyticFieldName.item_name, itemName)
        bundle.putString(AnalyticFieldName.type, type)
        bundle.putString(AnalyticFieldName.code, inviteCode)
        bundle.putString(AnalyticFieldName.org_hash_id, orgHashId)
        bundle.putAll(BranchHelper.branchParametersAsBundle())

        AnalyticLogger.logEvent(
            AnalyticEventName.signup,
            bundle
        )
    }

    /**
     * Same bundle as the success event but with the failure content type; orgHashId defaults to
     * null for callers such as the invite lookup that have none.
     */
    internal fun sendFirebaseFailureEvent(
        inviteCode: String?,
        orgHashId: String? = null,
        itemName: String?
    ) {
        val bundle = Bundle()
        val type =
            if (BranchHelper.getAccessCode() != null) AnalyticType.link else AnalyticType.manual

        bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.failure)
        bundle.putString(AnalyticFieldName.item_name, itemName)
        bundle.putString(AnalyticFieldName.type, type)
        bundle.putString(AnalyticFieldName.code, inviteCode)
        bundle.putString(AnalyticFieldName.org_hash_id, orgHashId)
        bundle.putAll(BranchHelper.branchParametersAsBundle())

        AnalyticLogger.logEvent(AnalyticEventName.signup, bundle)
    }

    /**
     * Remembers the given email and phone before asking the service to resend the confirmation
     * code. A null argument leaves the stored value untouched.
     */
    fun getResendConfCodeStatus(email: String?, phoneNumber: String?): SingleLiveEvent<ResendConfCodeStatus> {
        email?.let {
            this.email = it
            val editor = prefs.edit()
            editor.putString("register_email", it)
            // commit() writes synchronously, so the saved email is on disk before the request
            // starts; checkSavedEmailForBranch reads it back when the user returns through a
            // Branch link.
            editor.commit()
        }
        phoneNumber?.let { phone = it }
        viewModelScope.launch {
            when (val result = PatientRegistrationService.resendConfCode(email, phoneNumber)) {
                is Result.Success -> resendConfCodeStatus.value = ResendConfCodeStatus.Success(result.value)
                is Result.Error -> {
                    result.response400Error?.let {
                        // A 400 with code 1 means ALREADY_REGISTERED and any other 400 code means
                        // NO_MATCHES; an error without a 400 body becomes UNKNOWN_ERROR.
                        resendConfCodeStatus.value = when (it.code) {
                            1 -> ResendConfCodeStatus.Error(ResendConfCodeError.ALREADY_REGISTERED)
                            else -> ResendConfCodeStatus.Error(ResendConfCodeError.NO_MATCHES)
                        }
                    } ?: run {
                        resendConfCodeStatus.value = ResendConfCodeStatus.Error(ResendConfCodeError.UNKNOWN_ERROR)
                    }
                }
            }.exhaustive
        }
        // Returned at once; the status is set when the coroutine finishes.
        return resendConfCodeStatus
    }

    /**
     * Loads the organization's site list for a Branch link and publishes it on orgSearchData.
     */
    fun getNonRegisterOrgSiteList(orgHashId: String, clientType: String?): SingleLiveEvent<OrgSearchData> {
        viewModelScope.launch {
            when (val result = PatientRegistrationService.getNonRegisterOrganizationList(
                null,
                orgHashId,
                1,
                clientType
            )) {
                is Result.Success -> {
                    orgSearchData.value = result.value
                }
                is Result.Error -> {
                    // On failure only the assertion runs; orgSearchData gets no value, so its
                    // observers receive nothing.
                    Utils.assertThisShouldNeverBeCalled("no org data found for Branch link")
                }
            }.exhaustive
        }
        return orgSearchData
    }

    /**
     * Validates the account and publishes the result in validationData. mivinorId and
     * externalPatientId default to whatever BranchHelper holds at call time, so callers normally
     * get the Branch values without passing them.
     */
    fun getAccountValidationFields(
        email: String? = null,
        phone: String? = null,
        code: String? = null,
        orgHashId: String? = null,
        unitHashId: String? = null,
        mivinorId: String? = BranchHelper.getMivinorId(),
        externalPatientId: String? = BranchHelper.getExternalPatientId(),
        fromBranch: Boolean = false,
        token: String? = null,
        registrationCodeType: String? = null
    ) {
        // If the Branch instance or the "~referring_link" key is missing, the exception is
        // swallowed and the request goes out with a null referring link.
        var referringLink: String? = null
        try {
            referringLink = Branch.getInstance().latestReferringParams.getString("~referring_link")
        } catch (e: Exception) {
        }
        // For Branch entries the email saved by getResendConfCodeStatus is restored into the email
        // property and then removed, so it is used once.
        if (fromBranch) checkSavedEmailForBranch()

        // Non-null arguments go through the property setters before the request, so their entries
        // are already in registrationDataList when the response is merged below.
        email?.let { this.email = it }
        phone?.let { this.phone = it }
        orgHashId?.let { org_HashId = it }
        code?.let { this.code = it }
        mivinorId?.let { this.mivinorId = it }
        externalPatientId?.let { this.externalPatientId = it }

        // status, the sign-up flags and pages keep their defaults unless the success path fills
        // them, so every outcome produces a complete ValidationData.
        viewModelScope.launch {
            var status: ValidationStatus? = null
            var shouldUseUniqueSelfSignUp = false
            var shouldUseUnifiedSelfSignUp = false
            var pages = listOf<RegistrationPageDto>()
            when (val result = PatientRegistrationService.getAccountValidation(
                code, orgHashId, unitHashId,
                email, phone, token, referringLink
            )) {
                is Result.Success -> {
                    val requiredDataList = mutableListOf<RegistrationRequiredData>()
                    // When the server says to resend the invite, status becomes
                    // ERROR_STANDARD_SIGNUP_ORG_SEARCH and nothing else is stored, no fields are
                    // shown and no success event is logged.
                    if (result.value.should_direct_to_resend_invite == true) {
                        status = ValidationStatus.ERROR_STANDARD_SIGNUP_ORG_SEARCH
                    } else {
                        // Each returned field whose type maps to an entry is added to the set.
                        // Newly added kinds go to the list shown to the user; a kind that was
                        // already present triggers a fill pass instead.
                        result.value.registrationFields.forEach {
                            it.registrationDataType?.let { regData ->
                                if (registrationDataList.add(regData)) requiredDataList.add(regData)
                                else {
                                    // Example: a Branch mivinorId stored as branchFilledValue,
                                    // then returned by the server, fails add(), so every entry
                                    // with a required field but no entered value takes its
                                    // branchFilledValue and MIVINOR_ID is not shown for entry.
                                    registrationDataList.forEach { item ->
                                        if (item.requiredField?.enteredValue == null) {
                                            item.requiredField?.enteredValue = item.branchFilledValue
                                        }
                                    }
                                }
                            }
                        }
                        shouldUseUniqueSelfSignUp = result.value.shouldUseUniqueSelfSignUp
                        shouldUseUnifiedSelfSignUp = result.value.shouldUseUnifiedSelfSignUp
                        pages = result.value.selfSignUpPages ?: listOf()
                        result.value.supportLink?.let { validationSupportLink.value = it }
                        result.value.privacyLink?.let { validationPrivacyLink.value = it }
                        // The org hash id from the response replaces any earlier value, including
                        // one from the org code, even when the response carries none.
                        org_HashId = result.value.orgHashId
                        isMilitary = result.value.isMilitary
                        validationRequiredDataToShow.value = requiredDataList
                        if (result.value.unitHashId != null) unit_HashId = result.value.unitHashId
                        // The analytics event uses the orgHashId argument and the code type as
                        // item name, not the org hash id from the response.
                        sendAnalyticsSuccessEvent(code, orgHashId, registrationCodeType)
                        status = ValidationStatus.SUCCESS
                    }
                }
                is Result.Error -> {
                    // 400 codes map as 0 NO_MATCHES, 1 ALREADY_REGISTERED, 2 ORG_NO_MATCHES, 3
                    // FAILED_VALIDATION, anything else UNKNOWN_ERROR.
                    result.response400Error?.let {
                        status = when (it.code) {
                            0 -> ValidationStatus.NO_MATCHES
                            1 -> ValidationStatus.ALREADY_REGISTERED
                            2 -> ValidationStatus.ORG_NO_MATCHES
                            3 -> ValidationStatus.FAILED_VALIDATION
                            else -> ValidationStatus.UNKNOWN_ERROR
                        }
                    } ?: run {
                        // A 500 with code 100 redirects to the org search and any other 500 means
                        // FORCE_UPDATE. With neither body, status stays null and becomes
                        // UNKNOWN_ERROR in the ValidationData below.
                        status = result.response500Error?.let {
                            if (it.code == 100) {
                                ValidationStatus.REDIRECT_TO_ORG_SEARCH
                            } else if (result.response500Error != null) {
                                ValidationStatus.FORCE_UPDATE
                            } else {
                                ValidationStatus.UNKNOWN_ERROR
                            }
                        }
                    }
                    sendFirebaseFailureEvent(code, orgHashId, registrationCodeType)
                }
            }
            // Emitted on every path, carrying the hash ids and military flag as currently stored
            // on this ViewModel.
            validationData.value = ValidationData(
                status ?: ValidationStatus.UNKNOWN_ERROR,
                pages,
                shouldUseUniqueSelfSignUp,
                shouldUseUnifiedSelfSignUp,
                org_HashId,
                unit_HashId,
                isMilitary
            )
        }
    }

    /**
     * Sends all collected registration data with the stored code, email, phone and org hash id,
     * and returns the event that will carry the outcome.
     */
    fun postValidationData(registrationDataEntered: List<RegistrationRequiredData>): SingleLiveEvent<ValidationStatus> {
        var referringLink: String? = null
        try {
            referringLink = Branch.getInstance().latestReferringParams.getString("~referring_link")
        } catch (e: Exception) {
        }
        registrationDataEntered.forEach { enteredData ->
            registrationDataList.firstOrNull { it == enteredData }
        }
        viewModelScope.launch {
            // The request reads the whole registrationDataList, so values entered into its entries
            // before this call are what gets validated.
            when (val result =
                PatientRegistrationService.postValidationInfo(
                    registrationDataList,
                    code, email, phone,
                    org_HashId,
                    referringLink
                )) {
                is Result.Success -> {
                    val requiredDataList = mutableListOf<RegistrationRequiredData>()
                    // Only field kinds not yet in the set are listed for the registration screen;
                    // kinds collected earlier are skipped.
                    result.value.registration_fields.forEach {
                        val dataType = it.registrationDataType
                        if ((dataType != null) &&
                            registrationDataList.add(dataType)
                        ) {
                            requiredDataList.add(dataType)
                        }
                    }
                    // These three values, with the password, are the preconditions registerUser
                    // checks.
                    patientHashId = result.value.patient_hash_id
                    isStub = result.value.is_stub
                    isMilitary = result.value.is_military
                    // The status is emitted before the field list and the full response are
                    // published.
                    validationStatus.value = ValidationStatus.SUCCESS
                    registrationRequiredDataToShow.value = requiredDataList
                    validationResponse.value = result.value
                }
                is Result.Error -> {
                    // 400 codes map exactly as in getAccountValidationFields.
                    result.response400Error?.let {
                        validationStatus.value = when (it.code) {
                            0 -> ValidationStatus.NO_MATCHES
                            1 -> ValidationStatus.ALREADY_REGISTERED
                            2 -> ValidationStatus.ORG_NO_MATCHES
                            3 -> ValidationStatus.FAILED_VALIDATION
                            else -> ValidationStatus.UNKNOWN_ERROR
                        }
                    } ?: run {
                        // Any 500 here means FORCE_UPDATE, without the code-100 redirect used
                        // during account validation; an error with neither body is UNKNOWN_ERROR.
                        if (result.response500Error != null) {
                            validationStatus.value = ValidationStatus.FORCE_UPDATE
                        } else {
                            validationStatus.value = ValidationStatus.UNKNOWN_ERROR
                        }
                    }
                }
            }.exhaustive
        }
        return validationStatus
    }

    /**
     * Sends a customer-support request with the given names and the stored email and phone; the
     * returned event becomes true on success and false on any error.
     */
    fun postPatientCSSupport(firstName: String, lastName: String, orgName: String? = null): SingleLiveEvent<Boolean> {
        viewModelScope.launch {
            when (PatientRegistrationService.postPatientCSSupport(firstName, lastName, email, phone, orgName)) {
                is Result.Success -> patientCSSupportStatus.value = true
                is Result.Error -> patientCSSupportStatus.value = false
            }.exhaustive
        }
        return patientCSSupportStatus
    }

    /**
     * Keeps the password for registerUser and re-emits the PasswordData on the passwordData event.
     */
    fun postRegistrationData(registrationRequiredData: List<RegistrationRequiredData>, passwordData: PasswordData) {
        registrationRequiredData.forEach { enteredData ->
            registrationDataList.firstOrNull { it == enteredData }
        }
        this.password = passwordData.password
        this.passwordData.value = passwordData
    }

    /**
     * Creates the account, or with onlyValidate only checks the data, using the set and the values
     * stored by earlier steps.
     */
    fun registerUser(onlyValidate: Boolean = false): SingleLiveEvent<RegistrationStatus> {
        // The saved sign-up email is removed on every call, before the preconditions are checked.
        clearSavedEmail()
        // Needs a stored password (postRegistrationData) and patientHashId and isStub from a
        // successful postValidationData.
        if (password != null && patientHashId != null && isStub != null) {
            viewModelScope.launch {
                when (val result =
                    PatientRegistrationService.postPatientRegistration(
                        registrationDataList,
                        password!!,
                        patientHashId!!,
                        isStub!!,
                        onlyValidate = onlyValidate
                    )) {
                    is Result.Success -> {
                        // A validate-only call reports SUCCESS without looking at payment.
                        if (onlyValidate) {
                            registrationStatus.value = RegistrationStatus.SUCCESS
                        } else {
                            registrationStatus.value =
                                if (result.value.has_paid == false) {
                                    RegistrationStatus.REQUIRES_PAYMENT
                                } else {
                                    prefs.edit().putBoolean("kWhatsNewNotifications_updated", true).apply()
                                    RegistrationStatus.SUCCESS
                                }
                        }
                    }
                    is Result.Error -> {
                        // A 400 with code 0 is EMAIL_ALREADY_IN_USE and any other 400 code
                        // FAILED_VALIDATION.
                        result.response400Error?.let {
                            registrationStatus.value = when (it.code) {
                                0 -> RegistrationStatus.EMAIL_ALREADY_IN_USE
                                else -> RegistrationStatus.FAILED_VALIDATION
                            }
                        } ?: run {
                            if (result.response500Error != null) {
                                validationStatus.value = ValidationStatus.FORCE_UPDATE
                            } else {
                                registrationStatus.value = RegistrationStatus.UNKNOWN_ERROR
                            }
                        }
                    }
                }.exhaustive
            }
        } else {
            // With any precondition missing no request is made; MORE_DATA_REQUIRED is set after
            // the assertion call.
            Utils.assertThisShouldNeverBeCalled("some required values are null to register user")
            registrationStatus.value = RegistrationStatus.MORE_DATA_REQUIRED
        }
        return registrationStatus
    }

    /**
     * Moves the saved email into the email property, which also records it in the EMAIL entry,
     * then deletes it so it is used once.
     */
    private fun checkSavedEmailForBranch() {
        prefs.getString("register_email", null)?.let {
            email = it
            clearSavedEmail()
        }
    }

    /**
     * apply() writes asynchronously, unlike the commit() used when the email is saved.
     */
    private fun clearSavedEmail() {
        prefs.edit().remove("register_email").apply()
    }

    /**
     * Forwards a registration status to the registration screen's own event, which this class
     * otherwise never sets.
     */
    fun registerUserError(registrationStatus: RegistrationStatus) {
        statusForRegistrationScreen.value = registrationStatus
    }

    fun permissionScreenDisplayed() {
        permissionScreenDisplayed.value = true
    }

    fun setHeaderElevation(elevation: Float) {
        headerElevation.value = elevation
    }

    fun cantFindInvite() {
        cantFindInvite.value = true
    }
}
