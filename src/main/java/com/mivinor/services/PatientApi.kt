/*
 * Declares RxJava-based Retrofit endpoints for the patient profile, user record, patient details,
 * notification settings and feelings, plus a contact-info lookup by confirmation code. Most calls
 * pass the stored cookie as a Cookie header, but getRegContactInfo takes none. Because results are
 * wrapped in Response, an HTTP error status still arrives as a normal emission, leaving status
 * checks to the subscriber.
 */
package com.mivinor.services

import com.mivinor.enums.ApiVersion
import com.mivinor.models.NotificationSettings
import com.mivinor.models.Patient
import com.mivinor.models.PatientInfo
import com.mivinor.models.RegContactInfo
import com.mivinor.models.User
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PatientApi {
    @GET("/api/patients/profile")
    fun getPatientProfile(@Header("Cookie") header: String?): Single<Response<Patient>>

    @GET("/api/users")
    fun getUserInfo(@Header("Cookie") header: String?, @Query("expanded") expanded: Boolean): Single<Response<User>>

    @GET("/api/patients/{hash_id}")
    fun getPatientInfo(@Header("Cookie") header: String?, @Path("hash_id") hash_id: String?): Single<Response<PatientInfo>>

    /**
     * Returns Completable, so any response body is discarded and only completion or failure
     * reaches the caller.
     */
    @PATCH("/api/patients/{hash_id}")
    fun patchPatientInfo(@Header("Cookie") header: String?, @Path("hash_id") hash_id: String?, @Body json: HashMap<String, Any>): Completable

    /**
     * A Kotlin default argument sends Accept-version V2 unless the caller passes another value;
     * the matching PATCH below does the same.
     */
    @GET("/api/patients/notification_settings")
    fun getNotificationSettings(@Header("Cookie") header: String?, @Header("Accept-version") api_version: String? = ApiVersion.V2.stringValue): Single<Response<NotificationSettings>>

    @PATCH("/api/patients/notification_settings")
    fun patchNotificationSettings(@Header("Cookie") header: String?, @Header("Accept-version") api_version: String? = ApiVersion.V2.stringValue, @Body settings: NotificationSettings?): Single<Response<NotificationSettings>>

    @Headers("Content-Type: application/json")
    @POST("/api/patients/feelings")
    fun sendFeelings(@Header("Cookie") cookie: String?, @Body json: HashMap<String, List<String?>>): Single<Response<ResponseBody>>

    @GET("/api/patients/contact_info")
    fun getRegContactInfo(@Query("confirmation_code") code: String?): Single<Response<RegContactInfo>>
}
