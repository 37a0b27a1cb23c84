/*
 * Declares suspend Retrofit calls that fetch the to-do list, fetch assigned homework and skip to
 * the next homework. Each call sends the stored cookie.
 */
package com.mivinor.services

import com.mivinor.enums.ApiVersion
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.todo.AssignedActivityData

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface HomeworkV2Api {

    /**
     * Kotlin callers that omit apiVersion send the V3 value; passing null leaves the
     * Accept-version header out.
     */
    @GET("/api/patients/todolist")
    suspend fun getToDoItems(
        @Header("Cookie") cookie: String?,
        @Header("Accept-version") apiVersion: String? = ApiVersion.V3.stringValue
    ): Response<AssignedActivityData>

    @GET("/api/patients/homework/v2")
    suspend fun getHomeworks(@Header("Cookie") cookie: String?): Response<AssignedActivityData>

    /**
     * Answers with the same CompletedHomeworkResponse type that a completed guided content session
     * returns.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/patients/homework/next")
    suspend fun skipHomework(
        @Header("Cookie") cookie: String?,
        @Body json: HashMap<String, Any>
    ): Response<CompletedHomeworkResponse>
}
