/*
 * Retrofit interface for the patient worksheets endpoint. It passes the session cookie as a header
 * on both calls. GET returns the raw body, and POST sends a JSON map and parses the completion
 * response.
 */
package com.mivinor.skillbuilder.service

import com.mivinor.models.CompletedHomeworkResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface SkillBuilderServiceApi {

    @GET("/api/v15/patients/worksheets")
    suspend fun getAllCompletedWorksheets(@Header("Cookie") cookie: String?): Response<ResponseBody>

    /**
     * The body map is serialised by Retrofit's configured converter, and the response type comes
     * from it.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v15/patients/worksheets")
    suspend fun postWorksheet(@Header("Cookie") cookie: String?,
                              @Body body: HashMap<String, Any>): Response<CompletedHomeworkResponse>
}
