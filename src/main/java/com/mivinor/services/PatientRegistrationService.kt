/*
 * Wraps the registration endpoints of PatientRegistrationServiceApi as suspend calls that return
 * Result.Success or Result.Error, with each method creating a fresh Retrofit service through
 * RestService. Successful responses with a body become Success. Any other response becomes Error,
 * carrying the HTTP code and, for 400 and 501 responses on most calls, an error body parsed with
 * Gson. Sign-up and registration calls also store Set-Cookie headers and hand the returned User to
 * LoginHelper.setupUser, so a session is in place once they succeed. getAccountValidation turns
 * raw page responses into DTOs through the private mappers, and unknown page ids and field types
 * become UNEXPECTED.
 */
package com.mivinor.services

import com.google.gson.Gson
import com.mivinor.helpers.Response400Error
import com.mivinor.helpers.Response500Error
import com.mivinor.helpers.Result
import com.mivinor.login.LoginHelper
import com.mivinor.models.ConfCodeMessage
import com.mivinor.models.SelfSignUpValidationResponse
import com.mivinor.models.User
import com.mivinor.registration.RegValidationDto
import com.mivinor.registration.RegistrationFieldDto
import com.mivinor.registration.RegistrationPageDto
import com.mivinor.registration.RegistrationPageId
import com.mivinor.registration.RegistrationPageResponse
import com.mivinor.registration.RegistrationRequiredData
import com.mivinor.registration.RegistrationRequiredField
import com.mivinor.registration.RegistrationViewType
import com.mivinor.registration.ValidationResponse
import com.mivinor.registration.model.OrgSearchData
import com.mivinor.registration.model.RegistrationCodeInformation
import io.branch.referral.Branch
import java.io.IOException

/**
 * Holds no state of its own, so calls may run in any order; shared state lives only in RestService
 * cookies and LoginHelper.
 */
object PatientRegistrationService {

    /**
     * Looks up an invite code. Any exception, including a network failure or a Gson failure on the
     * error body, is caught and becomes an Error with no HTTP code.
     */
    suspend fun getInviteCodeInformation(inviteCode: String): Result<RegistrationCodeInformation> {
        return try {
            val service = RestService.getRetrofit().create(PatientRegistrationServiceApi::class.java)
            val response = service.getRegistrationCodeInformation(inviteCode)
            if (response.isSuccessful) {
                // Cookies are saved before the body null check, so a 200 response with an empty
                // body still stores cookies. That response then falls through to the Error path
                // carrying code 200.
                RestService.saveCookies(response.headers().toMultimap()["Set-Cookie"])
                val data = response.body()
                if (data != null) return Result.Success(data)
            }
            var error: Response400Error? = null
            var error500: Response500Error? = null
            // Only 400 and 501 bodies are parsed, so a 500 or 404 yields an Error with both error
            // objects null. Gson returns null for a null string, so a missing error body leaves
            // the field null.
            if (response.code() == 400) {
                error = Gson().fromJson(response.errorBody()?.string(), Response400Error::class.java)
            } else if (response.code() == 501) {
                error500 = Gson().fromJson(response.errorBody()?.string(), Response500Error::class.java)
            }
            Result.Error(IOException("Error getInviteCodeInformation ${response.code()} ${response.message()}"), response.code(), error, error500)
        } catch (e: Exception) {
            Result.Error(IOException("Error getInviteCodeInformation ${e.localizedMessage}"))
        }
    }

    /**
     * Unlike the other calls, this one stores no cookies and parses no error body, so a failed
     * validation carries only the HTTP code and message.
     */
    suspend fun selfSignUpValidation(json: HashMap<String, Any?>): Result<SelfSignUpValidationResponse> {
        return try {
            val service = RestService.getRetrofit().create(PatientRegistrationServiceApi::class.java)
            val response = service.selfSignUpValidation(json)
            if (response.isSuccessful) {
                val data = response.body()
                if (data != null) return Result.Success(data)
            }
            Result.Error(IOException("Error selfSignUpValidation ${response.code()} ${response.message()}"), response.code())
        } catch (e: Exception) {
            Result.Error(IOException("Error selfSignUpValidation ${e.localizedMessage}"))
        }
    }

    /**
     * isUnified chooses between the unified and unique sign-up endpoints, and both take the same
     * map. On success the user is set up with LoginHelper and its email is kept as
     * permanentRoleEmail before Success is returned.
     */
    suspend fun selfSignUp(json: HashMap<String, Any?>, isUnified: Boolean = false): Result<User> {
        return try {
            val service = RestService.getRetrofit().create(PatientRegistrationServiceApi::class.java)
            val response = if (isUnified) {
                service.selfSignUpUnifiedFlow(json)
            } else {
                service.selfSignUpUniqueFlow(json)
            }
            if (response.isSuccessful) {
                RestService.saveCookies(response.headers().toMultimap()["Set-Cookie"])
                val data = response.body()
                if (data != null) {
                    LoginHelper.setupUser(data, true)
                    LoginHelper.permanentRoleEmail = data.email
                    return Result.Success(data)
                }
            }
            var error: Response400Error? = null
            var error500: Response500Error? = null
            if (response.code() == 400) {
                // A 400 body is read as a list of codes rather than as Response400Error. If the
                // error body is absent, fromJson yields null and reading code throws, so the catch
                // returns an Error without an HTTP code.
                val responseError = Gson().fromJson(response.errorBody()?.string(), Registration400ResponseErrorCode::class.java)
                // Only the first code in the list is kept, and an empty list leaves error null.
                if (responseError.code.isNotEmpty()) {
                    error = Response400Error(responseError.code.first())
                }
            } else if (response.code() == 501) {
                error500 = Gson().fromJson(response.errorBody()?.string(), Response500Error::class.java)
            }
            Result.Error(IOException("Error selfSignUp ${response.code()} ${response.message()}"), response.code(), response400Error = error, response500Error = error500)
        } catch (e: Exception) {
            Result.Error(IOException("Error selfSignUp ${e.localizedMessage}"))
        }
    }

    /**
     * Posts the phone number under phone_number, and success means only an HTTP 2xx status, since
     * the body is ignored. There is no try here, so exceptions thrown by Retrofit reach the
     * caller.
     */
    suspend fun requestCodeVerification(phoneNumber: String): Result<Boolean> {
        val jsonRequest = HashMap<String, Any>()
        jsonRequest["phone_number"] = phoneNumber
        val service = RestService.getRetrofit().create(PatientRegistrationServiceApi::class.java)
        val response = service.codeVerification(jsonRequest)
        return if (response.isSuccessful) {
            Result.Success(true)
        } else {
            return Result.Error(IOException("Error postPatientCSSupport ${response.message()}"))
        }
    }

    /**
     * Every argument is nullable and is passed straight to the API. The response then decides
     * which registration org applies: no org list falls back to the orgHashId argument, exactly
     * one org uses that org, and any other count becomes an Error.
     */
    suspend fun getAccountValidation(
        inviteCode: String? = null,
        orgHashId: String? = null,
        unitHashId: String? = null,
        email: String? = null,
        phone: String? = null,
        token: String? = null,
        referral: String? = null
    ): Result<RegValidationDto> {
        return try {
            val service = RestService.getRetrofit().create(PatientRegistrationServiceApi::class.java)
            val response = service.getAccountValidation(inviteCode, orgHashId, unitHashId, email, phone, token, referral)
            if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody != null) {
                    // The !! below relies on this null check, which holds because the same
                    // response object is read on the next line.
                    if (responseBody.register_organization_hash_ids != null) {
                        // Any size other than one, including an empty list, ends in the "too many
                        // reg orgs" branch.
                        if (responseBody.register_organization_hash_ids!!.size == 1) {
                            val oldFields = responseBody.registration_fields
                            // Paginated fields go through mapSelfSignUpResponse, while
                            // registration_fields are passed on unmapped so both formats reach
                            // RegValidationDto.
                            val newFields = responseBody.paginated_registration_fields?.let { mapSelfSignUpResponse(it) }
                            val supportLink = responseBody.support_link
                            val isUniqueSignup = responseBody.shouldUseUniqueSelfSignUp()
                            val isUnifiedSignup = responseBody.shouldUseUnifiedSelfSignUp()
                            // The orgHashId argument is used only when the single list element is
                            // itself null.
                            val hashId = responseBody.register_organization_hash_ids?.get(0) ?: orgHashId
                            val jumpBackUnitHashId = responseBody.unit_hash_id
                            val isMilitary = responseBody.is_military
                            // The consent page is found by its raw page_id string before mapping,
                            // and find returns the first matching page. If no page matches,
                            // privacyLink is null.
                            val privacyLink = responseBody.paginated_registration_fields?.find { it.page_id == "consent" }?.privacy_link
                            val signupFlowType = responseBody.signup_flow_type
                            val codeType = responseBody.code_type
                            val isHoldingTank = responseBody.is_holding_tank
                            val shouldDirectToResendInvite = responseBody.should_direct_to_resend_invite

                            return Result.Success(RegValidationDto(
                                oldFields,
                                newFields,
                                isUniqueSignup,
                                isUnifiedSignup,
                                supportLink,
                                hashId,
                                jumpBackUnitHashId,
                                isMilitary,
                                privacyLink,
                                signupFlowType,
                                codeType,
                                isHoldingTank,
                                shouldDirectToResendInvite
                            ))
                        } else {
                            val error = IOException("Error getAccountValidation too many reg orgs")
                            // This Error has no HTTP code, so callers tell it apart from transport
                            // failures by the Response500Error it carries.
                            return Result.Error(error, response500Error = Response500Error(100))
                        }
                    } else {
                        val oldFields = responseBody.registration_fields
                        val newFields = responseBody.paginated_registration_fields?.let { mapSelfSignUpResponse(it) }
                        val supportLink = responseBody.support_link
                        val isUniqueSignup = responseBody.shouldUseUniqueSelfSignUp()
                        val isUnifiedSignup = responseBody.shouldUseUnifiedSelfSignUp()
                        val jumpBackUnitHashId = responseBody.unit_hash_id
                        // With no org list in the response, the hash id is whatever the caller
                        // passed, which may be null.
                        val hashId = orgHashId
                        val isMilitary = responseBody.is_military
                        val privacyLink = responseBody.paginated_registration_fields?.find { it.page_id == "consent" }?.privacy_link
                        val signupFlowType = responseBody.signup_flow_type
                        val codeType = responseBody.code_type
                        val isHoldingTank = responseBody.is_holding_tank
                        val shouldDirectToResendInvite = responseBody.should_direct_to_resend_invite


                        return Result.Success(RegValidationDto(
                            oldFields,
                            newFields,
                            isUniqueSignup,
                            isUnifiedSignup,
                            supportLink,
                            hashId,
                            jumpBackUnitHashId,
                            isMilitary,
                            privacyLink,
                            signupFlowType,
                            codeType,
                            isHoldingTank,
                            shouldDirectToResendInvite
                        ))
                    }
                }
            }
            // Reached for unsuccessful responses and for successful ones whose body was null, such
            // as a 200 with no content.
            var error: Response400Error? = null
            var error500: Response500Error? = null
            if (response.code() == 400) {
                error = Gson().fromJson(response.errorBody()?.string(), Response400Error::class.java)
            } else if (response.code() == 501) {
                error500 = Gson().fromJson(response.errorBody()?.string(), Response500Error::class.java)
            }
            val returnValue = Result.Error(IOException("Error getAccountValidation ${response.code()} ${response.message()}"), response.code(), response400Error = error, response500Error = error500)
            returnValue
        } catch (e: Exception) {
            Result.Error(IOException("Error getAccountValidation ${e.localizedMessage}"))
        }
    }

    /**
     * Builds one RegistrationPageDto per response page and keeps the server's page order.
     */
    private fun mapSelfSignUpResponse(pageResponse: List<RegistrationPageResponse>): List<RegistrationPageDto> {
        val pages = ArrayList<RegistrationPageDto>()
        pageResponse.forEach {
            pages.add(RegistrationPageDto(
                mapPageId(it.page_id),
                mapRegistrationFields(it.registration_fields),
                it.terms_link,
                it.privacy_link,
                it.terms_label,
                it.privacy_label,
                it.org_name
            ))
        }
        return pages
    }

    private fun mapRegistrationFields(registrationFields: List<RegistrationRequiredField>): List<RegistrationFieldDto> {
        val dtoList = ArrayList<RegistrationFieldDto>()
        registrationFields.forEach {
            // A null readable_name becomes an empty string, and every other value is copied as
            // received apart from the mapped field type.
            dtoList.add(RegistrationFieldDto(
                it.name,
                it.hash_id,
                it.readable_name ?: "",
                mapFieldType(it.field_type),
                it.min_len,
                it.max_len,
                it.min_value,
                it.tool_tip_text,
                it.options,
                it.register_dropdown_options,
                it.placeholder_text,
                it.required,
                it.extra_reg_field_options
            ))
        }
        return dtoList
    }

    /**
     * Scans the enum for the matching id. An id the enum does not know becomes UNEXPECTED rather
     * than throwing, so a new server page id still maps.
     */
    private fun mapPageId(pageId: String): RegistrationPageId {
        return RegistrationPageId.values().find { it.id == pageId } ?: RegistrationPageId.UNEXPECTED
    }

    /**
     * Returns the first enum entry whose type equals fieldType. Otherwise it returns UNEXPECTED,
     * which includes a null fieldType unless some entry's type is null.
     */
    private fun mapFieldType(fieldType: String?): RegistrationViewType{
        return RegistrationViewType.values().find { it.type == fieldType } ?: RegistrationViewType.UNEXPECTED

    }

    /**
     * Fetches one page of organization search results by name or org hash id. Only a 400 body is
     * parsed, so any other failure carries just the code.
     */
    suspend fun getOrganizationList(name: String?, orgHashId: String?, page: Int): Result<OrgSearchData> {
        return try {
            val service = RestService.getRetrofit().create(PatientRegistrationServiceApi::class.java)
            val response = service.getOrganizationList(name, orgHashId, page)
            if (response.isSuccessful) {
                val data = response.body()
                if (data != null) return Result.Success(data)
            }
            var error: Response400Error? = null
            if (response.code() == 400) {
                error = Gson().fromJson(response.errorBody()?.string(), Response400Error::class.java)
            }
            Result.Error(IOException("Error getOrganizationList ${response.code()} ${response.message()}"), response.code(), response400Error = error)
        } catch (e: Exception) {
            Result.Error(IOException("Error getOrganizationList ${e.localizedMessage}"))
        }
    }

    /**
     * Works like getOrganizationList but adds clientType, and its Error messages use the
     * getOrganizationList label, so log text alone does not tell the two calls apart.
     */
    suspend fun getNonRegisterOrganizationList(name: String?, orgHashId: String?, page: Int, clientType: String?): Result<OrgSearchData> {
        return try {
            val service = RestService.getRetrofit().create(PatientRegistrationServiceApi::class.java)
            val response = service.getNonRegisterOrganizationList(name, orgHashId, page, clientType)
            if (response.isSuccessful) {
                val data = response.body()
                if (data != null) return Result.Success(data)
            }
            var error: Response400Error? = null
            if (response.code() == 400) {
                error = Gson().fromJson(response.errorBody()?.string(), Response400Error::class.java)
            }
            Result.Error(IOException("Error getOrganizationList ${response.code()} ${response.message()}"), response.code(), response400Error = error)
        } catch (e: Exception) {
            Result.Error(IOException("Error getOrganizationList ${e.localizedMessage}"))
        }
    }


    /**
     * Builds a flat string map from the entered registration values plus optional identifiers and
     * posts it for validation. Null arguments are left out of the map, not sent as null.
     */
    suspend fun postValidationInfo(
        registrationRequiredData: Set<RegistrationRequiredData>,
        code: String?,
        email: String?,
        phone: String?,
        orgHashId: String?,
        referral: String?
    ): Result<ValidationResponse> {
        val jsonRequest = HashMap<String, Any>()

        // Entries with no required field or no entered value are skipped, and values are sent as
        // their toString form. If two entries share a restName, the one iterated later wins.
        registrationRequiredData.forEach {
            it.requiredField?.enteredValue?.let { val2 ->
                jsonRequest[it.restName] = val2.toString()
            }
        }
        // These keys are written after the field values, so an argument overwrites a field whose
        // restName is the same key. For example, a field named email is replaced by the email
        // argument.
        code?.let { openNonNullCode ->
            jsonRequest["code"] = openNonNullCode
        }
        email?.let { openNonNullEmail ->
            jsonRequest["email"] = openNonNullEmail
        }
        phone?.let { openNonNullPhone ->
            jsonRequest["phone_number"] = openNonNullPhone
        }
        orgHashId?.let { openNonNullOrgHashId ->
            jsonRequest["org_hash_id"] = openNonNullOrgHashId
        }
        referral?.let { openNonNull ->
            jsonRequest["referral"] = openNonNull
        }

        return try {
            val service = RestService.getRetrofit().create(PatientRegistrationServiceApi::class.java)
            val response = service.postValidationInfo(jsonRequest)
            if (response.isSuccessful) {
                val data = response.body()
                if (data != null) return Result.Success(data)
            }
            var error: Response400Error? = null
            var error500: Response500Error? = null
            if (response.code() == 400) {
                error = Gson().fromJson(response.errorBody()?.string(), Response400Error::class.java)
            } else if (response.code() == 501) {
                error500 = Gson().fromJson(response.errorBody()?.string(), Response500Error::class.java)
            }
            Result.Error(IOException("Error postValidationInfo ${response.code()} ${response.message()}"), response.code(), response400Error = error, response500Error = error500)
        } catch (e: Exception) {
            Result.Error(IOException("Error postValidationInfo ${e.localizedMessage}"))
        }
    }

    /**
     * Sends a support request in which first_name and last_name are always present and the other
     * keys appear only when non-null. Success means only an HTTP 2xx status, and exceptions reach
     * the caller because there is no try.
     */
    suspend fun postPatientCSSupport(
        firstName: String,
        lastName: String,
        email: String?,
        phone: String?,
        orgName: String?
    ): Result<Boolean> {
        val jsonRequest = HashMap<String, Any>()
        jsonRequest["first_name"] = firstName
        jsonRequest["last_name"] = lastName
        if (orgName != null) {
            jsonRequest["org_name"] = orgName
        }
        if (email != null) {
            jsonRequest["email"] = email
        }
        if (phone != null) {
            jsonRequest["phone_number"] = phone
        }

        val service = RestService.getRetrofit().create(PatientRegistrationServiceApi::class.java)
        val response = service.postPatientCSSupport(jsonRequest)
        return if (response.isSuccessful) {
            Result.Success(true)
        } else {
            return Result.Error(IOException("Error postPatientCSSupport ${response.message()}"))
        }
    }

    /**
     * Submits the full registration, or with onlyValidate only asks the server to check it. On
     * success the returned User is set up through LoginHelper, and cookies are stored.
     */
    suspend fun postPatientRegistration(
        registrationRequiredData: Set<RegistrationRequiredData>,
        password: String,
        patientHashId: String,
        isStub: Boolean,
        acceptedTos: Boolean = true,
        bhiConsent: Boolean = true,
        onlyValidate: Boolean
    ): Result<User> {

        val jsonRequest = HashMap<String, Any?>()
        // Field values are added first, so the fixed keys written below override any field whose
        // restName collides with them.
        registrationRequiredData.forEach {
            it.requiredField?.enteredValue?.let { val2 ->
                jsonRequest[it.restName] = val2.toString()
            }
        }
        jsonRequest["password"] = password
        jsonRequest["accepted_tos"] = acceptedTos
        jsonRequest["bhi_consent"] = bhiConsent
        jsonRequest["patient_hash_id"] = patientHashId
        jsonRequest["is_stub"] = isStub
        var referral: String? = null
        // Reads the referring link from Branch's latest referring params. A missing key throws a
        // JSONException, which the catch absorbs, along with any other failure, leaving referral
        // null.
        try {
            referral = Branch.getInstance().latestReferringParams.getString("~referring_link")
        }catch (e: Exception) {
            // Eat silently
        }
        // The map allows null values, so the referral key is always present, even when its value
        // is null.
        jsonRequest["referral"] = referral
        jsonRequest["only_validate"] = onlyValidate

        return try {
            val service = RestService.getRetrofit().create(PatientRegistrationServiceApi::class.java)
            val response = service.postPatientRegistration(jsonRequest)
            if (response.isSuccessful) {
                val data = response.body()
                // As in getInviteCodeInformation, cookies are stored before the body null check.
                RestService.saveCookies(response.headers().toMultimap()["Set-Cookie"])
                if (data != null) {
                    // Unlike selfSignUp, this call does not set permanentRoleEmail.
                    LoginHelper.setupUser(data, true)
                    return Result.Success(data)
                }
            }

            var error: Response400Error? = null
            var error500: Response500Error? = null
            if (response.code() == 400) {
                // A missing or empty code list leaves error null. A null error body makes
                // responseError null, and reading code then throws into the catch.
                val responseError = Gson().fromJson(response.errorBody()?.string(), Registration400ResponseErrorCode::class.java)
                responseError.code?.let {codes ->
                    if (codes.isNotEmpty()) {
                        error = Response400Error(codes.first())
                    }
                }
            } else if (response.code() == 501) {
                // A 501 body is read as a list of codes, and the first becomes a Response500Error.
                // The other methods instead parse Response500Error directly.
                val responseError = Gson().fromJson(response.errorBody()?.string(), Registration500ResponseErrorCode::class.java)
                responseError.code?.let {codes ->
                    if (codes.isNotEmpty()) {
                        error500 = Response500Error(codes.first())
                    }
                }
            }
            Result.Error(IOException("Error postPatientRegistration ${response.code()} ${response.message()}"), response.code(), response400Error = error, response500Error = error500)
        } catch (e: Exception) {
            Result.Error(IOException("Error postPatientRegistration ${e.localizedMessage}"))
        }
    }

    /**
     * Asks the server to resend the confirmation code. Phone and email are each included only when
     * non-null, and if both are null only the two flags are sent.
     */
    suspend fun resendConfCode(
        email: String?,
        phone: String?
    ): Result<ConfCodeMessage> {
        val jsonRequest = HashMap<String, Any>()

        if (phone != null) {
            jsonRequest["phone_number"] = phone
        }
        if (email != null) {
            jsonRequest["email"] = email
        }
        // Both send flags are always true, whichever contact was supplied.
        jsonRequest["send_text"] = true
        jsonRequest["send_email"] = true
        return try {
            val service = RestService.getRetrofit().create(PatientRegistrationServiceApi::class.java)
            val response = service.resendConfCode(jsonRequest)
            if (response.isSuccessful) {
                val data = response.body()
                if (data != null) return Result.Success(data)
            }
            var error: Response400Error? = null
            // Only a 400 body is parsed, so a 501 here yields an Error with no Response500Error.
            if (response.code() == 400) {
                error = Gson().fromJson(response.errorBody()?.string(), Response400Error::class.java)
            }
            Result.Error(IOException("Error resendConfCode ${response.code()} ${response.message()}"), response.code(), response400Error = error)
        } catch (e: Exception) {
            Result.Error(IOException("Error resendConfCode ${e.localizedMessage}"))
        }
    }
}
