/*
 * Declares the suspend Retrofit endpoints for patient sign-up: support requests, self sign-up
 * validation and submission, SMS code verification, resending a confirmation code,
 * registration-code lookup, organization search, account validation and registration submission.
 * None of these calls takes a Cookie header. Each returns a Retrofit Response, so the caller
 * checks the status and body. Endpoints returning ResponseBody leave the raw body unparsed.
 */
package com.mivinor.services

import com.mivinor.enums.ApiVersion
import com.mivinor.models.ConfCodeMessage
import com.mivinor.models.SelfSignUpValidationResponse
import com.mivinor.models.User
import com.mivinor.registration.RegValidationGetResponse
import com.mivinor.registration.ValidationResponse
import com.mivinor.registration.model.OrgSearchData
import com.mivinor.registration.model.RegistrationCodeInformation
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface PatientRegistrationServiceApi {

    @Headers("Content-Type: application/json")
    @POST("/api/patient/request_info")
    suspend fun postPatientCSSupport(@Body json: HashMap<String, Any>): Response<ResponseBody>

    @Headers("Content-Type: application/json")
    @POST("/api/patients/register/self_signup/validation")
    suspend fun selfSignUpValidation(@Body json: HashMap<String, Any?>): Response<SelfSignUpValidationResponse>

    /**
     * Sends Accept-version V2 by default, unlike selfSignUpUnifiedFlow below, which sends no
     * version header; both post a map whose values may be null.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/patients/register/self_signup")
    suspend fun selfSignUpUniqueFlow(
        @Body json: HashMap<String, Any?>,
        @Header("Accept-version") api_version: String? = ApiVersion.V2.stringValue
    ): Response<User>

    @Headers("Content-Type: application/json")
    @POST("/api/patients/register/self_signup_unified_flow")
    suspend fun selfSignUpUnifiedFlow(
        @Body json: HashMap<String, Any?>
    ): Response<User>

    @Headers("Content-Type: application/json")
    @POST("/api/verify/phone/sms")
    suspend fun codeVerification(
        @Body json: HashMap<String, Any>
    ): Response<ResponseBody>

    @Headers("Content-Type: application/json")
    @POST("/api/self_resend_reg")
    suspend fun resendConfCode(
        @Body json: HashMap<String, Any>
    ): Response<ConfCodeMessage>

    @GET("/api/patients/register/registration_code_information")
    suspend fun getRegistrationCodeInformation(
        @Query("registration_code") regCode: String
    ): Response<RegistrationCodeInformation>

    /**
     * Shares its path with getNonRegisterOrganizationList, but this one filters by
     * register_org_hash_id and sends no type. A null name or hash id is omitted, while page is
     * always sent because it is a non-null Int.
     */
    @GET("/api/organization")
    suspend fun getOrganizationList(
        @Query("name") name: String?,
        @Query("register_org_hash_id") register_org_hash_id: String?,
        @Query("page") page: Int
    ): Response<OrgSearchData>

    @GET("/api/organization")
    suspend fun getNonRegisterOrganizationList(
        @Query("name") name: String?,
        @Query("org_hash_id") org_hash_id: String?,
        @Query("page") page: Int,
        @Query("type") type: String?
    ): Response<OrgSearchData>

    /**
     * A null query value is left out; an empty string is still sent as an empty parameter.
     * Accept-version defaults to V2, in addition to the /v2 path.
     */
    @GET("/api/patients/register/validation/v2")
    suspend fun getAccountValidation(
        @Query("code") code: String?,
        @Query("org_hash_id") org_hash_id: String?,
        @Query("unit_hash_id") unit_hash_id: String?,
        @Query("email") email: String?,
        @Query("phone_number") phone_number: String?,
        @Query("token") token: String?,
        @Query("referral") referral: String?,
        @Header("Accept-version") apiVersion: String? = ApiVersion.V2.stringValue
    ): Response<RegValidationGetResponse>

    /**
     * Submits the full registration and returns the resulting User. The validation POST below
     * answers with a ValidationResponse, separate from the GET validation/v2 above.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/patients/register/submit")
    suspend fun postPatientRegistration(@Body json: HashMap<String, Any?>): Response<User>

    @Headers("Content-Type: application/json")
    @POST("/api/patients/register/validation")
    suspend fun postValidationInfo(@Body json: HashMap<String, Any>): Response<ValidationResponse>

}
