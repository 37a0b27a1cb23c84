/*
 * Retrofit declarations for the organization resource path. Both methods call the same path; the
 * urgent variant adds an Accept-version header and optional query filters that narrow the result.
 */
package com.mivinor.services

import com.mivinor.enums.ApiVersion
import com.mivinor.models.Resource
import com.mivinor.models.UrgentResource
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface ResourceServiceApi {
    /** Get specialized resources */
    @GET("/api/organization/resource")
    suspend fun getSpecializedResourceData(
        @Header("Cookie") cookie : String?
    ): Response<List<Resource>>

    /** Get urgent resource */
    @GET("/api/organization/resource")
    suspend fun getUrgentResource(
        @Header("Cookie") cookie : String?,
        @Header("Accept-version") apiVersion: String = ApiVersion.V2.stringValue,
        @Query("hw_hash_id") hwHashId: String?,
        @Query("auth_code") authCode: String?,
        @Query("urgent_only") urgent_only: Boolean?
    ): Response<List<UrgentResource>>
}
