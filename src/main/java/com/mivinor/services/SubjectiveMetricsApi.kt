/*
 * Declares the POST that sends subjective metrics as a JSON body with the session cookie. It
 * returns an RxJava Single of the raw Retrofit response so callers can check the status.
 */
package com.mivinor.services

import com.mivinor.models.CompletedHomeworkResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface SubjectiveMetricsApi {
    @Headers("Content-Type: application/json")
    @POST("/api/v15/patients/subjectivemetrics")
    fun sendSubjectiveMetrics(
        @Header("Cookie") cookie: String?,
        @Body map: HashMap<String, Any>
    ): Single<Response<CompletedHomeworkResponse>>
}
