/*
 * Declares the Retrofit endpoints for the catalog, a patient's orders, a single order, card
 * redemption and code requests. Each takes the session cookie as a nullable Cookie header and
 * returns a raw Response for the caller to inspect.
 */
package com.mivinor.services

import com.mivinor.enums.ApiVersion
import com.mivinor.models.tango.TangoCard
import com.mivinor.models.tango.TangoCatalog
import com.mivinor.models.tango.TangoOrder
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface TangoServiceApi
{

    @GET("/api/tango_catalog")
    suspend fun getTangoCatalog(@Header("Cookie") cookie: String?, @Header("Accept-version") version: String? = ApiVersion.V2.stringValue): Response<TangoCatalog>

    @GET("/api/patients/tango")
    suspend fun getOrders(@Header("Cookie") cookie: String?): Response<List<TangoOrder>>

    @GET("/api/patients/tango/{hash_id}")
    suspend fun getOrder(@Header("Cookie") cookie: String?, @Path("hash_id") hashId: String): Response<TangoCard>

    // The map is sent as the request body and marked as JSON by this header.
    @Headers("Content-Type: application/json")
    @POST("/api/patients/tango")
    suspend fun postTangoCard(@Header("Cookie") cookie: String?, @Body data: HashMap<String, Any>): Response<TangoCard>

    @Headers("Content-Type: application/json")
    @POST("/api/patient/request_code")
    suspend fun requestNewCode(@Header("Cookie") cookie: String?, @Body data: HashMap<String, Any>): Response<TangoCard>

}
