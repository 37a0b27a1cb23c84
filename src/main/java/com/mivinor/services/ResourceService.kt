/*
 * Fetches organization resource lists, either all of them or only the urgent ones, sending the
 * cookie saved in SecuredPreferenceStore. Each call builds a ResourceServiceApi from RestService's
 * Retrofit instance and maps the outcome into a Result. A 2xx response with a body becomes
 * Success. A non-2xx status or a missing body becomes Error holding an IOException with the status
 * code and message, and a thrown exception becomes Error with its localized message. sharedService
 * keeps one instance until clearService clears it.
 */
package com.mivinor.services

import com.mivinor.helpers.Result
import com.mivinor.models.Resource
import com.mivinor.models.UrgentResource
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import java.io.IOException

class ResourceService {
    companion object {
        private var service: ResourceService? = null

        @JvmStatic
        fun sharedService(): ResourceService {
            if (service == null) {
                service = ResourceService()
            }

            return service!!
        }
    }

    fun clearService() {
        service = null
    }

    suspend fun getSpecializedResourceData(): Result<List<Resource>> {
        val sharedStore = SecuredPreferenceStore.getSharedInstance()
        var cookie = sharedStore.getString("cookie", null)

        return try {
            val service = RestService.getRetrofit().create(ResourceServiceApi::class.java)
            val response = service.getSpecializedResourceData(cookie)

            try {
                if (response.isSuccessful) {
                    // A successful status with a null body returns early with the same error text
                    // as a failed status.
                    val result: List<Resource> = response.body() ?: return Result.Error(IOException("Error getting specialized resource data ${response.code()} ${response.message()}"))
                    Result.Success(result)
                } else {
                    Result.Error(IOException("Error getting specialized resource data ${response.code()} ${response.message()}"))
                }
            } catch (e: Exception) {
                Result.Error(java.io.IOException("Error getting specialized resource data ${e.localizedMessage}"))
            }
        } catch (e: Exception) {
            Result.Error(java.io.IOException("Error getting specialized resource data ${e.localizedMessage}"))
        }
    }

    /**
     * Both filters default to null, and Retrofit then leaves them out of the query. For example,
     * getUrgentResource(hwHashId = "a") sends hw_hash_id=a&urgent_only=true.
     */
    suspend fun getUrgentResource(hwHashId: String? = null, authCode: String? = null): Result<List<UrgentResource>> {
        val sharedStore = SecuredPreferenceStore.getSharedInstance()
        val cookie = sharedStore.getString("cookie", null)

        return try {
            val service = RestService.getRetrofit().create(ResourceServiceApi::class.java)
            // apiVersion is not passed, so the interface default ApiVersion.V2 goes out as the
            // Accept-version header; urgent_only is fixed to true here.
            val response = service.getUrgentResource(cookie = cookie, hwHashId = hwHashId, authCode = authCode, urgent_only = true)

            try {
                if (response.isSuccessful) {
                    val result: List<UrgentResource> = response.body() ?: return Result.Error(IOException("Error getting urgent resource ${response.code()} ${response.message()}"))
                    Result.Success(result)
                } else {
                    Result.Error(IOException("Error getting urgent resource ${response.code()} ${response.message()}"))
                }
            } catch (e: Exception) {
                Result.Error(java.io.IOException("Error getting urgent resource ${e.localizedMessage}"))
            }
        } catch (e: Exception) {
            Result.Error(java.io.IOException("Error getting urgent resource ${e.localizedMessage}"))
        }
    }
}
