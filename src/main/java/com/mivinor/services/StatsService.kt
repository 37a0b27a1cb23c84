/*
 * Fetches patient statistics through one lazily created shared instance, sending the cookie stored
 * in SecuredPreferenceStore. The results follow the same Result pattern as the reward-points
 * calls. Unlike those calls, a non-success status or an empty body passes response.code() to
 * Result.Error, so callers can react to the status. Exceptions produce an error without a code.
 * clearService resets the shared instance.
 */
package com.mivinor.services

import com.mivinor.helpers.Result
import com.mivinor.models.PatientStats
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import java.io.IOException

class StatsService {

    companion object {

        private var service: StatsService? = null

        @JvmStatic
        fun sharedService(): StatsService {
            if (service == null) {
                service = StatsService()
            }
            return service as StatsService
        }
    }

    suspend fun getPatientStats() : Result<PatientStats> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val response = try {
            val api = RestService.getRetrofit().create(StatsServiceApi::class.java)
            api.getPatientStats(cookie)
        } catch (e: Exception) {
            return Result.Error(IOException("Error getPatientStats ${e.localizedMessage}"))
        }
        return try {
            if (response.isSuccessful) {
                val res = response.body()
                if (res != null) {
                    Result.Success(res)
                } else {
                    // The status was a success but the body was empty; the status code is still
                    // attached.
                    Result.Error(IOException("Error getPatientStats ${response.code()} ${response.message()}"), response.code())
                }
            } else {
                Result.Error(IOException("Error getPatientStats ${response.code()} ${response.message()}"), response.code())
            }

        } catch (e: Exception) {
            Result.Error(IOException("Error getPatientStats ${e.localizedMessage}"))
        }
    }

    fun clearService() {
        service = null
    }

}
