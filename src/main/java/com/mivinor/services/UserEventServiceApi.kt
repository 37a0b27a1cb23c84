/*
 * Declares the Retrofit POST to /api/user_event that sends a JSON map body, with the session
 * cookie as a header.
 */
package com.mivinor.services

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface UserEventServiceApi {
    /**
     * The body comes back raw for callers to inspect.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/user_event")
    suspend fun sendExtraMetaData(
        @Header("Cookie") cookie: String?,
        @Body json: HashMap<String, Any>
    ): Response<ResponseBody>
}
