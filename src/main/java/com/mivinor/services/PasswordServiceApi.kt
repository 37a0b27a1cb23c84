/*
 * Declares the Retrofit endpoints that PasswordService calls, each taking the stored session
 * cookie as a Cookie header. The PUT and POST send their maps as JSON bodies, while the GETs send
 * query parameters. Responses stay wrapped in Response so the caller inspects status, headers and
 * error body itself.
 */
package com.mivinor.services

import com.mivinor.models.AccountData
import com.mivinor.models.DobStatus
import com.mivinor.models.User
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface PasswordServiceApi {

    @Headers("Content-Type: application/json")
    @PUT("/api/password_change")
    suspend fun putPasswordChange(@Header("Cookie") header: String?,
                                  @Body json: HashMap<String, String?>): Response<User>

    @Headers("Content-Type: application/json")
    @POST("/api/check_info")
    suspend fun postCheckInfo(@Header("Cookie") header: String?,
                              @Body json: HashMap<String, Any>): Response<AccountData>

    /**
     * The separate token parameter is added after the map's entries; a null token is left out.
     */
    @GET("/api/check_info")
    suspend fun getCheckInfo(@Header("Cookie") header: String?,
                             @QueryMap query: Map<String, String?>,
                             @Query("token") token: String?): Response<DobStatus>

    @GET("/api/password_reset")
    suspend fun getPasswordReset(@Header("Cookie") header: String?,
                                 @Query("token") token: String): Response<ResetPasswordVerification>
}
