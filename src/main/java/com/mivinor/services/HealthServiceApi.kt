/*
 * Declares one JSON POST of health records, grouped as lists of maps under string keys, sent with
 * the stored cookie.
 */
package com.mivinor.services

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface HealthServiceApi {
	/**
	 * The path has no leading slash, so Retrofit resolves it relative to the base URL's path
	 * rather than from its root.
	 */
	@Headers("Content-Type: application/json")
	@POST("mobile_health_data")
	fun mobileHealthData(
		@Header("Cookie") cookie: String?,
		@Body json: HashMap<String, ArrayList<HashMap<String, Any>>>
	): Single<Response<ResponseBody>>
}
