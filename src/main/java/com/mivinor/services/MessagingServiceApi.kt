/*
 * Declares the Retrofit GET for marketing messaging, which returns the raw Response so that the
 * caller checks the status itself.
 */
package com.mivinor.services

import com.mivinor.models.MarketingMessaging
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

interface MessagingServiceApi {

    @GET("/api/patients/messaging")
    suspend fun getMarketingMessaging(@Header("Cookie") cookie: String?):
            Response<MarketingMessaging>

}
