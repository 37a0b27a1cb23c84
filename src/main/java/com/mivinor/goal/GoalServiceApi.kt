/*
 * Declares the Retrofit interface that GoalService instantiates for the goal endpoints: GET to
 * fetch, POST to create, PATCH to edit and DELETE to remove a goal identified by its hash id.
 * Every method sends the session cookie as a Cookie header and returns a Retrofit Response, so
 * callers inspect the status and body themselves.
 */
package com.mivinor.goal

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import java.util.HashMap

interface GoalServiceApi {

    @GET("/api/patients/goals")
    suspend fun getGoal(@Header("Cookie") cookie:String): Response<GoalResponse>

    @Headers(
        "Content-Type: application/json"
    )
    @POST("/api/patients/goals")
    suspend fun createGoal(@Header("Cookie") cookie:String, @Body json : HashMap<String, Any>): Response<NewGoalResponse>

    @Headers(
        "Content-Type: application/json"
    )
    @PATCH("/api/patients/goals/{hash_id}")
    suspend fun editGoal(
        @Header("Cookie") cookie:String,
        @Path("hash_id") hash_id : String?, @Body json : HashMap<String, Any>?): Response<NewGoalResponse>

    /**
     * Returns a raw ResponseBody, since GoalService checks only the status.
     */
    @DELETE("/api/patients/goals/{hash_id}")
    suspend fun removeGoal(
        @Header("Cookie") cookie:String,
        @Path("hash_id") hash_id : String?): Response<ResponseBody>
}
