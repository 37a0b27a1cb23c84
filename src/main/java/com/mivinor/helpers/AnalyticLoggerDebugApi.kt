/*
 * Retrofit service that posts a JSON object to the root path of its base URL and returns the raw
 * HTTP response as an RxJava Single.
 */
package com.mivinor.helpers

import io.reactivex.Single
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AnalyticLoggerDebugApi {

    @Headers("Content-Type: application/json")
    @POST("/")
    fun post(@Body json: JSONObject): Single<Response<ResponseBody>>
}
