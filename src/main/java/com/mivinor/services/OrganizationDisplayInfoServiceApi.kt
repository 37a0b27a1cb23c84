/*
 * Declares the two Retrofit GET endpoints used by OrganizationDisplayInfoService. Each sends the
 * stored cookie as the Cookie header and returns an RxJava Single of the raw Response, so the
 * caller checks the status and the body. Retrofit omits null query parameters from the URL.
 */
package com.mivinor.services

import com.mivinor.models.CobrandingInfo
import com.mivinor.models.OrganizationDisplayInfo
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface OrganizationDisplayInfoServiceApi {

    @GET("/api/organization/cobranding")
    fun getCobrandingInfo(
        @Header("Cookie") cookie: String?
    ): Single<Response<CobrandingInfo>>

    @GET("/api/organization/display_info")
    fun getOrgDisplayInfo(
        @Header("Cookie") cookie: String?,
        @Query("hw_hash_id") hashId: String?,
        @Query("auth_code") authCode: String?
    ): Single<Response<OrganizationDisplayInfo>>

}
