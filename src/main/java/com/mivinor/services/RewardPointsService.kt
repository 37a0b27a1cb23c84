/*
 * Wraps the reward-points REST calls behind one lazily created shared instance, reading the
 * session cookie from SecuredPreferenceStore and passing it to each RewardPointsApi call. The
 * suspend methods turn thrown exceptions, non-success statuses and empty bodies into Result.Error
 * holding an IOException, and a non-null body into Result.Success. getRewardPoints also stores its
 * last good body in lastRewardPointsValue, and later calls with reset set to false return that
 * stored body. The two notify methods instead return RxJava Singles that run on a new thread and
 * deliver on the Android main thread. clearService drops the shared instance, so the next
 * sharedService call builds a fresh one with nothing cached.
 */
package com.mivinor.services

import com.mivinor.enums.RestResult
import com.mivinor.helpers.Result
import com.mivinor.models.Points
import com.mivinor.models.PointsInfo
import com.mivinor.models.RewardPoints
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException

class RewardPointsService {

    companion object {

        /**
         * Null until the first sharedService call, and again after clearService.
         */
        private var service: RewardPointsService? = null

        @JvmStatic
        fun sharedService(): RewardPointsService {

            if (service == null)
                service = RewardPointsService()

            return service as RewardPointsService
        }
    }

    /**
     * Set only when getRewardPoints gets a successful, non-null body, and read only when a caller
     * passes reset as false.
     */
    private var lastRewardPointsValue: RewardPoints? = null

    fun clearService() {
        service = null
    }

    /**
     * reset defaults to true, so callers must pass false to use the stored value;
     * includeExpireData is passed straight to the API.
     */
    suspend fun getRewardPoints(reset: Boolean = true, includeExpireData: Boolean = false): Result<RewardPoints> {
        // For example, a getRewardPoints(reset = false) call made after one successful fetch
        // returns the stored body without reading the cookie; if nothing is stored yet, it falls
        // through to a network call.
        if (!reset && lastRewardPointsValue != null) {
            return Result.Success(lastRewardPointsValue!!)
        } else {
            // The cookie is null if none was saved, and it is passed on as null.
            val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
            // This try covers building the API and making the call, so a network or setup failure
            // returns early with the exception's message.
            val response = try {
                val api = RestService.getRetrofit().create(RewardPointsApi::class.java)
                api.getPoints(cookie, includeExpireData)
            } catch (e: Exception) {
                return Result.Error(IOException("Error getting Reward Points ${e.localizedMessage}"))
            }
            return try {
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res != null) {
                        // The stored value changes only here, so a failed refresh leaves the
                        // earlier value in place for later reset = false calls.
                        lastRewardPointsValue = res
                        Result.Success(res)
                    } else {
                        // The status was a success but the body was empty; the message carries the
                        // status code and text.
                        Result.Error(IOException("Error getting Reward Points ${response.code()} ${response.message()}"))
                    }
                } else {
                    Result.Error(IOException("Error getting Reward Points ${response.code()} ${response.message()}"))
                }

            } catch (e: Exception) {
                Result.Error(IOException("Error getting Reward Points ${e.localizedMessage}"))
            }
        }
    }

    /**
     * Follows the same steps as getRewardPoints, but nothing is stored.
     */
    suspend fun getPointsInfo(): Result<PointsInfo> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val response = try {
            val api = RestService.getRetrofit().create(RewardPointsApi::class.java)
            api.getPointsInfo(cookie)
        } catch (e: Exception) {
            return Result.Error(IOException("Error getting points info ${e.localizedMessage}"))
        }
        return try {
            if (response.isSuccessful) {
                val res = response.body()
                if (res != null) {
                    Result.Success(res)
                } else {
                    Result.Error(IOException("Error getting points info ${response.code()} ${response.message()}"))
                }
            } else {
                Result.Error(IOException("Error getting points info ${response.code()} ${response.message()}"))
            }

        } catch (e: Exception) {
            Result.Error(IOException("Error getting points info ${e.localizedMessage}"))
        }
    }

    suspend fun giveRewardsPoints(
        rewardsPointsReason: RewardsPointsReason,
        numPoints: Int,
        subReason: String? = null
    ): Result<Points> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val payload = HashMap<String, Any?>()
        // The server gets the enum's json string, not its constant name.
        payload["reason"] = rewardsPointsReason.json
        payload["num_points"] = numPoints
        // The key is always put in the map, even when subReason is null.
        payload["sub_reason"] = subReason
        val response = try {
            val api = RestService.getRetrofit().create(RewardPointsApi::class.java)
            api.giveRewardsPoints(cookie, payload)
        } catch (e: Exception) {
            return Result.Error(IOException("Error giveRewardsPoints ${e.localizedMessage}"))
        }
        return try {
            if (response.isSuccessful) {
                val res = response.body()
                if (res != null) {
                    Result.Success(res)
                } else {
                    Result.Error(IOException("Error giveRewardsPoints ${response.code()} ${response.message()}"))
                }
            } else {
                Result.Error(IOException("Error giveRewardsPoints ${response.code()} ${response.message()}"))
            }

        } catch (e: Exception) {
            Result.Error(IOException("Error giveRewardsPoints ${e.localizedMessage}"))
        }
    }

    fun notifyServerOfBioIdIntegration(
        deviceEnabled: Boolean = true,
        appEnabled: Boolean = true
    ): Single<RestResult> {

        // The cookie is read when this method is called, not when the returned Single is
        // subscribed.
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val payload = HashMap<String, Any>()
        payload["touch_id_enabled"] = deviceEnabled
        payload["app_touch_id_enabled"] = appEnabled
        return RestService.getRetrofit().create(RewardPointsApi::class.java)
            .notifyBioIdIntegration(cookie, payload)
            .flatMap { response ->
                if (response.isSuccessful) {
                    Single.just(RestResult.SUCCESS)
                } else {
                    // A failed status becomes a plain Exception with no message, so subscribers
                    // cannot see the status code.
                    Single.error(Exception())
                }
            }.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun notifyServerOfGoogleFitIntegration(): Single<RestResult> {

        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        return RestService.getRetrofit().create(RewardPointsApi::class.java)
            .notifyGoogleFitIntegration(cookie)
            .flatMap { response ->
                if (response.isSuccessful) {
                    Single.just(RestResult.SUCCESS)
                } else {
                    // As with the BioId call, the status code is dropped on failure.
                    Single.error(Exception())
                }
            }.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
