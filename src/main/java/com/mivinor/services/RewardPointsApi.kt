/*
 * Retrofit declarations for patient reward points: reading the balance, posting an award, reading
 * point values, and reporting health and biometric setup. The first three are suspend calls
 * returning Response. The two setup reports return an RxJava Single, so nothing is sent until it
 * is subscribed.
 */
package com.mivinor.services

import com.mivinor.models.Points
import com.mivinor.models.PointsInfo
import com.mivinor.models.RewardPoints
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface RewardPointsApi {
    /**
     * includeExpireData is sent as include_expired_data on every call, since the Boolean is
     * non-null.
     */
    @GET("/api/patients/points")
    suspend fun getPoints(
        @Header("Cookie") cookie: String?,
        @Query("include_expired_data") includeExpireData: Boolean
    ) : Response<RewardPoints>

    /**
     * The map is sent through the configured converter exactly as given; its keys and values are
     * not checked here.
     */
    @POST("/api/patients/points")
    suspend fun giveRewardsPoints(
        @Header("Cookie") cookie: String?,
        @Body json: HashMap<String, Any?>
    ): Response<Points>

    @GET("/api/points_vals")
    suspend fun getPointsInfo(@Header("Cookie") cookie: String?): Response<PointsInfo>

    @POST("/api/patients/health_setup")
    fun notifyGoogleFitIntegration(@Header("Cookie") cookie: String?): Single<Response<ResponseBody>>

    /**
     * Unlike giveRewardsPoints, this map's values are typed non-null.
     */
    @POST("/api/patients/touch_id_setup")
    fun notifyBioIdIntegration(@Header("Cookie") cookie: String?, @Body json: HashMap<String, Any>): Single<Response<ResponseBody>>
}
