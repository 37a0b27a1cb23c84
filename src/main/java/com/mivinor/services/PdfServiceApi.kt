/*
 * Retrofit declarations for the homework PDF list and for fetching any raw response body by URL.
 */
package com.mivinor.services

import com.mivinor.models.Homework
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface PdfServiceApi {
    /** Get pdf homeworks from server */
    @GET("/api/patients/pdfs")
    suspend fun getPdfHomeworks(
        @Header("Cookie") cookie : String?
    ): Response<List<Homework>>

    @GET suspend fun getInputStream(@Url url : String) : Response<ResponseBody>

}
