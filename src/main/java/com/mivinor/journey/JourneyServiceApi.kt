/*
 * Retrofit endpoints for patient journeys: each suspend call sends the session cookie as a header
 * and returns the raw Response, so HTTP error statuses come back to the caller instead of being
 * thrown.
 */
package com.mivinor.journey

import com.mivinor.enums.ApiVersion
import com.mivinor.journey_steps.JourneySteps
import com.mivinor.journey_steps.SelfAssignedJourney
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface JourneyServiceApi {

    @GET("/api/patients/journey")
    suspend fun getJourney(
            @Header("Cookie") cookie: String?,
            @Query("bundle_hash_id") uid: String): Response<JourneyData>

    /**
     * Same path as getJourney, but queried by journey_hash_id and is_assigned; callers that omit
     * apiVersion send the V2 value.
     */
    @GET("/api/patients/journey")
    suspend fun getJourneySteps(@Header("Cookie") cookie: String?,
                                @Header("Accept-version") apiVersion: String =
                                        ApiVersion.V2.stringValue,
                                @Query("journey_hash_id") uid: String?,
                                @Query("is_assigned") isAssigned: Boolean): Response<JourneySteps>

    @PATCH("/api/patients/journey")
    suspend fun patchJourney(@Header("Cookie") cookie: String?,
                             @Header("Accept-version") apiVersion: String?,
                             @Body json: HashMap<String, Any>): Response<ResponseBody>

    /**
     * With no leading slash, Retrofit resolves this path against the base URL's path rather than
     * the host root.
     */
    @POST("api/patients/journey/start")
    suspend fun postStartJourney(@Header("Cookie") cookie: String?,
                                 @Header("Accept-version") apiVersion: String,
                                 @Body json: HashMap<String, Any>): Response<SelfAssignedJourney>
}
