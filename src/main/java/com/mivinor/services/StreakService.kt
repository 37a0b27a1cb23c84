/*
 * Fetches the streak for the stored session cookie through Retrofit and wraps the outcome in a
 * Result. The companion object holds one shared instance, and clearService resets it.
 */
package com.mivinor.services

import com.mivinor.helpers.Result
import com.mivinor.models.Streak

import devliving.online.securedpreferencestore.SecuredPreferenceStore

import java.io.IOException

class StreakService {

    suspend fun getStreak(hwHashId: String? = null, authCode: String? = null): Result<Streak> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        try {
            val retrofit = RestService.getRetrofit()
            val api = retrofit.create(StreakServiceApi::class.java)
            val response = api.getStreakData(cookie, hwHashId, authCode)
            // A success status with an empty body falls through to the Error branch, so Success
            // never holds null.
            if (response.isSuccessful && response.body() != null) {
                return Result.Success(response.body()!!)
            }
            return Result.Error(IOException("Error getting streak data ${response.code()} ${response.message()}"))
        } catch (e: Exception) {
            return Result.Error(IOException("Error getting streak data ${e.localizedMessage}"))
        }
    }

    companion object {
        private var service: StreakService? = null

        @JvmStatic
        fun sharedService(): StreakService {
            if (service == null) {
                service = StreakService()
            }
            return service!!
        }
    }

    /**
     * Resets the shared instance so the next sharedService call builds a new one.
     */
    fun clearService() {
        service = null
    }
}
