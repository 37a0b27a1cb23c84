/*
 * Sends subjective metrics for a homework by merging the homework parameters into the caller's map
 * and posting it. On success it reports completion through HomeworkManager before emitting the
 * parsed response. The request runs on a new thread and results arrive on the Android main thread,
 * and a companion object keeps one shared instance.
 */
package com.mivinor.services

import com.mivinor.homework.HomeworkManager
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework

import devliving.online.securedpreferencestore.SecuredPreferenceStore

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SubjectiveMetricsService {
    fun sendSubjectiveMetricsData(
        jsonMap: HashMap<String, Any>,
        homework: Homework?,
        homeworkManager: HomeworkManager
    ): Single<CompletedHomeworkResponse> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        // Mutates the caller's map in place, and homework parameters overwrite any entries with
        // the same key.
        homework?.let {
            jsonMap.putAll(it.parameters)
        }
        val retrofit = RestService.getRetrofit()
        val subjectiveMetricsApi = retrofit.create(
            SubjectiveMetricsApi::class.java
        )
        val subjectiveMetricsResponseSingle = subjectiveMetricsApi.sendSubjectiveMetrics(cookie, jsonMap)

        return subjectiveMetricsResponseSingle.flatMap { response ->
            val result = response.body()
            if (response.isSuccessful && result != null) {
                homeworkManager.sendFirebaseEventForHwCompletion(
                    homework,
                    result.homeworkFlow?.hash_id
                )
                Single.just(result)
            } else {
                Single.error(Exception())
            }
        }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        private var service: SubjectiveMetricsService? = null

        @JvmStatic
        fun sharedService(): SubjectiveMetricsService {
            if (service == null) {
                service = SubjectiveMetricsService()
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
