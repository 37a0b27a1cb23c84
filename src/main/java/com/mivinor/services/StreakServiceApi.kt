/*
 * Declares the GET streak request: the cookie goes in a header and both optional values go in as
 * query parameters, which Retrofit omits when null.
 */
package com.mivinor.services

import com.mivinor.models.Streak

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface StreakServiceApi {
    @GET("/api/patients/streak")
    suspend fun getStreakData(
        @Header("Cookie") cookie: String?,
        @Query("hw_hash_id") hwHashId: String?,
        @Query("auth_code") authCode: String?
    ): Response<Streak>
}
