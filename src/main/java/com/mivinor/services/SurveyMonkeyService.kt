/*
 * Posts a survey id and consent value as participation status and maps the HTTP outcome to a
 * Result of true or an Error.
 */
package com.mivinor.services

import com.mivinor.helpers.Result

import devliving.online.securedpreferencestore.SecuredPreferenceStore

import java.io.IOException

object SurveyMonkeyService {
    suspend fun surveyMonkeyParticipation(surveyId: String?, consent: String?): Result<Boolean> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val map = HashMap<String, Any?>()
        map["survey_id"] = surveyId
        map["consent"] = consent

        val retrofit = RestService.getRetrofit()
        val surveyMonkeyApi = retrofit.create(SurveyMonkeyApi::class.java)
        // Unlike StreakService, exceptions from this call are not caught and reach the caller.
        val response = surveyMonkeyApi.sendSurveyMonkeyParticipation(cookie, map)
        // Only the status is checked, and the response body is ignored.
        if (response.isSuccessful) {
            return Result.Success(true)
        } else {
            return Result.Error(IOException("Error /api/survey_monkey/participation_status ${response.message()}"))
        }
    }
}
