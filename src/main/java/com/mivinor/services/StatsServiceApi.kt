/*
 * Retrofit suspend endpoint for patient stats, sending the stored cookie as the Cookie header.
 */
package com.mivinor.services

import com.mivinor.models.PatientStats
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

interface StatsServiceApi {
    @GET("/api/patients/stats")
    suspend fun getPatientStats(
        @Header("Cookie") cookie: String?
    ): Response<PatientStats>
}
