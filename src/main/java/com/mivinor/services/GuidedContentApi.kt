/*
 * Declares the Retrofit calls for guided content. One is an RxJava Single that posts a session as
 * JSON, and the other is a suspend call that fetches breathing options. Both send the stored
 * cookie and return the raw Response.
 */
package com.mivinor.services

import com.mivinor.breathing.GuidedBreathingOptionsList
import com.mivinor.models.CompletedHomeworkResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface GuidedContentApi {
	@Headers("Content-Type: application/json")
	@POST("/api/patients/sessions")
	fun createGuidedContentSession(
		@Header("Cookie") cookie: String?,
		@Body json: HashMap<String, Any>
	): Single<Response<CompletedHomeworkResponse>>
	@GET("/api/patients/guided_breathing/info")
	suspend fun getGuidedBreathingOptions(
		@Header("Cookie") cookie: String?
	): Response<GuidedBreathingOptionsList>
}
