/*
 * Declares the Retrofit endpoints that SurveyService calls: one GET that fetches a survey form by
 * type, and two JSON POSTs that submit a finished survey or save partial answers.
 */
package com.mivinor.survey

import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.questionnaires.QuestionnaireContinuation
import com.mivinor.survey.model.Survey
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SurveyServiceApi {

    @GET("/api/phqs/{surveyType}")
    suspend fun getSurvey(@Header("Cookie") cookie: String?, @Path("surveyType") surveyType: String, @Query("hw_hash_id") hw_hash_id: String?, @Query("auth_code") authCode: String?): Response<Survey>

    /**
     * Unlike the other two calls, the full submission goes to a versioned path and also sends an
     * Accept-version header, which SurveyService fills from ApiVersion.V2.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v15/patients/phqs")
    suspend fun sendSurvey(@Header("Cookie") cookie: String?, @Header("Accept-version") apiVersion: String, @Body json: HashMap<String, Any>): Response<CompletedHomeworkResponse>

    @Headers("Content-Type: application/json")
    @POST("/api/phqs/")
    suspend fun sendPartialSurvey(@Header("Cookie") cookie: String?, @Body json: HashMap<String, Any>): Response<QuestionnaireContinuation>
}
