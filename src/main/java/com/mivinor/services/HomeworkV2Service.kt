package com.mivinor.services

import com.mivinor.helpers.Result
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.todo.AssignedActivityData

import devliving.online.securedpreferencestore.SecuredPreferenceStore

import java.io.IOException

/**
 * The patient's assigned activities (to-do list) and next homework, over HomeworkV2Api.
 */
class HomeworkV2Service {

    // The homework to do next, as last fetched or as handed on by a completion.
    var nextHomework: Homework? = null

    suspend fun getHomeworkList(): Result<AssignedActivityData> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        try {
            val api = RestService.getRetrofit().create(HomeworkV2Api::class.java)
            val response = api.getToDoItems(cookie)
            if (response.isSuccessful && response.body() != null) {
                return Result.Success(response.body()!!)
            }
            return Result.Error(IOException("Error getting to do list ${response.code()} ${response.message()}"), response.code())
        } catch (e: Exception) {
            return Result.Error(IOException("Error getting to do list ${e.localizedMessage}"))
        }
    }

    /**
     * Fetches the homework to do next and keeps it in nextHomework; null when there is none or
     * the request fails.
     */
    suspend fun getNextHomework(): Homework? {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        try {
            val api = RestService.getRetrofit().create(HomeworkV2Api::class.java)
            val response = api.getHomeworks(cookie)
            if (response.isSuccessful && response.body() != null) {
                nextHomework = response.body()!!.next_hw
                return nextHomework
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    suspend fun skipHomework(homework: Homework): Result<CompletedHomeworkResponse> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        try {
            val api = RestService.getRetrofit().create(HomeworkV2Api::class.java)
            val response = api.skipHomework(cookie, HashMap(homework.parameters))
            if (response.isSuccessful && response.body() != null) {
                return Result.Success(response.body()!!)
            }
            return Result.Error(IOException("Error skipping homework ${response.code()} ${response.message()}"), response.code())
        } catch (e: Exception) {
            return Result.Error(IOException("Error skipping homework ${e.localizedMessage}"))
        }
    }

    companion object {
        private var service: HomeworkV2Service? = null

        @JvmStatic
        fun sharedService(): HomeworkV2Service {
            if (service == null) {
                service = HomeworkV2Service()
            }
            return service!!
        }
    }

    /**
     * Clears the shared instance, so the next sharedService call builds a new one.
     */
    fun clearService() {
        service = null
    }
}
