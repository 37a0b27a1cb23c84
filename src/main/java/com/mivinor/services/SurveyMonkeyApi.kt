/*
 * Declares the POST that reports survey participation, sending the cookie header and a map body
 * and returning the response body unparsed.
 */
package com.mivinor.services

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface SurveyMonkeyApi {
    @POST("/api/survey_monkey/participation_status")
    suspend fun sendSurveyMonkeyParticipation(
        @Header("Cookie") cookie: String?,
        @Body map: HashMap<String, Any?>
    ): Response<ResponseBody>
}
