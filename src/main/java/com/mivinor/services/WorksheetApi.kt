/*
 * Declares Retrofit GET calls for completed worksheets: the whole list, and one worksheet by hash
 * id, both with the cookie header.
 */
package com.mivinor.services

import com.mivinor.models.worksheets.Worksheet
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface WorksheetApi {
  @GET("/api/v15/patients/worksheets")
  suspend fun getAllCompletedWorksheets(@Header("Cookie") cookie: String?): Response<List<Worksheet>>

  @GET("api/patients/worksheets/{hash_id}")
  suspend fun getCompletedWorksheet(
    @Header("Cookie") cookie: String?,
    @Path("hash_id") hash_id: String?
  ): Response<Worksheet>
}
