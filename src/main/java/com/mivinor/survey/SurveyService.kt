/*
 * Wraps the survey endpoints of SurveyServiceApi in a lazily created shared object whose three
 * suspend calls each read the session cookie from the secured preference store, build a fresh
 * Retrofit client and fold the HTTP outcome into a Result. Fetching a form, submitting a finished
 * survey and saving partial answers all follow the same path: success only for a 2xx response with
 * a usable body, otherwise an Error carrying the status code. Any thrown exception becomes an
 * Error without a code. The companion holds the single instance until clearService drops it.
 */
package com.mivinor.survey

import com.google.gson.Gson
import com.mivinor.enums.ApiVersion
import com.mivinor.helpers.Response400Error
import com.mivinor.helpers.Result
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.models.questionnaires.QuestionnaireContinuation
import com.mivinor.services.RestService
import com.mivinor.survey.model.FormInfo
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import java.io.IOException

class SurveyService {

    companion object {
        val PHQ8 = "phq8"
        val PHQ9 = "phq9"
        val GAD7 = "gad7"

        private var service: SurveyService? = null

        @JvmStatic fun sharedService(): SurveyService {
            return service ?: kotlin.run {
                this.service = SurveyService()
                this.service!!
            }
        }
    }

    suspend fun getSurvey(surveyType: String, homework: Homework?): Result<FormInfo> {
        val cookie: String? = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val hashId = homework?.hash_id
        val authCode = homework?.auth_code
        try {
            val service: SurveyServiceApi = RestService.getRetrofit().create(SurveyServiceApi::class.java)
            val response = service.getSurvey(cookie, surveyType, hashId, authCode)

            if (response.isSuccessful) {
                // A 2xx reply whose body or form_info is null falls through to the Error below, so
                // the code reported there can be 200.
                response.body()?.form_info?.let {
                    return Result.Success(it)
                }
            }

            return Result.Error(IOException("Error getSurvey ${response.code()} ${response.message()}"), response.code())
        } catch (e: Exception) {
            return Result.Error(IOException("Error getSurvey ${e.localizedMessage}"))
        }
    }

    suspend fun sendSurvey(json: HashMap<String, Any>, surveyType: String, patientComment: String?, homework: Homework, homeworkManager: HomeworkManager): Result<CompletedHomeworkResponse> {
        val cookie: String? = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        // Writes into the caller's map, so the added keys stay in it after the call;
        // homework.parameters are merged after type and the comment, so a matching key there
        // overwrites them.
        json["type"] = surveyType

        patientComment?.let {
            json["comments_from_patient"] = it
        }

        // Add Additional Parameters
        json.putAll(homework.parameters)

        try {
            val service: SurveyServiceApi = RestService.getRetrofit().create(SurveyServiceApi::class.java)
            val response = service.sendSurvey(cookie, ApiVersion.V2.stringValue, json)

            if (response.isSuccessful) {
                // The completion event is sent before the result is returned, using the hash_id of
                // the response's homeworkFlow, which may be null.
                response.body()?.apply {

                    // Send Firebase Homework Completion Event
                    homeworkManager.sendFirebaseEventForHwCompletion(
                        homework,
                            this.homeworkFlow?.hash_id)


                    return Result.Success(this)
                }
            }

            // Only a 400 reply has its error body read and parsed by Gson into Response400Error;
            // every other failure passes null as the third Error argument.
            val error = if (response.code() == 400) {
                val errBody = response.errorBody()?.string()
                Gson().fromJson<Response400Error>(errBody, Response400Error::class.java)
            } else {
                null
            }

            return Result.Error(IOException("Error sendSurvey ${response.code()} ${response.message()}"), response.code(), error)
        } catch (e: Exception) {
            return Result.Error(IOException("Error sendSurvey ${e.localizedMessage}"))
        }
    }

    suspend fun sendPartialSurvey(json: HashMap<String, Any>, surveyType: String, homework: Homework?): Result<QuestionnaireContinuation> {
        val cookie: String? = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        json["type"] = surveyType

        // Homework identifiers are added only when present, under the same names that getSurvey
        // sends as query parameters.
        homework?.hash_id?.let { json.put("hw_hash_id", it) }
        homework?.auth_code?.let { json.put("auth_code", it) }

        try {
            val service: SurveyServiceApi = RestService.getRetrofit().create(SurveyServiceApi::class.java)
            val response = service.sendPartialSurvey(cookie, json)

            if (response.isSuccessful) {
                response.body()?.let {
                    return Result.Success(it)
                }
            }

            return Result.Error(IOException("Error sendPartialSurvey ${response.code()} ${response.message()}"), response.code())
        } catch (e: Exception) {
            return Result.Error(IOException("Error sendPartialSurvey ${e.localizedMessage}"))
        }
    }

    /**
     * Clears the companion's instance rather than any state of this object, so the next
     * sharedService call creates a new one.
     */
    fun clearService() {
        service = null
    }
}
