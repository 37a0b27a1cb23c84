/*
 * Declares the two calls on the patient audio path, GET to fetch the catalogue and POST to report
 * playback.
 */
package com.mivinor.audio

import com.mivinor.audio.model.NFAudios
import com.mivinor.enums.ApiVersion
import com.mivinor.models.CompletedHomeworkResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface AudioServiceApi {

    /**
     * Accept-version defaults to V2, so callers pass only the cookie.
     */
    @GET("/api/patients/audio")
    suspend fun getAudio(@Header("Cookie") authCookie: String?, @Header("Accept-version") apiVersion: String = ApiVersion.V2.stringValue): Response<NFAudios>

    /**
     * The map is serialized to JSON by the Retrofit instance's converter.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/patients/audio")
    suspend fun postAudioData(@Header("Cookie") authCookie: String?, @Body body: HashMap<String, Any?>): Response<CompletedHomeworkResponse>
}
