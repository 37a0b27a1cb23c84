/*
 * Models a homework-completion reply: the next homework, points, streak, tier, result state and
 * survey data, with Gson mapping the activity_flow key onto homeworkFlow. Each time the
 * constructor runs, init stores user_hash_id as the logged-out metadata auth code and then
 * broadcasts loggedOutMetadataUpdated inside the app. getPostSurveyState turns the integer state
 * into a PostSurveyState.
 */
package com.mivinor.models

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.annotations.SerializedName
import com.mivinor.MivinorApplication
import com.mivinor.helpers.NFDependencyHolder
import com.mivinor.streak.survey.PostSurveyState
import java.io.Serializable

/**
 * Serializable, so every non-null nested value must be serializable too, or writing the object
 * fails.
 */
data class CompletedHomeworkResponse(val hash_id: String?,
                                     val date_created: Double?,
                                     val user_hash_id: String,
                                     val patient_hash_id: String?,
                                     val next_homework: Homework?,
                                     val points: Points?,
                                     val streak: Streak?,
                                     val activities_triggered_num: Int?,
                                     val remaining_num_homework: Int?,
                                     val tier: Int?,
                                     val state: Int?,
                                     val positive_result: Boolean?,
                                     val worksheet_type: String?,
                                     val survey_monkey: NFSurveyMonkey?,
                                     @SerializedName("activity_flow")
                                     val homeworkFlow: HomeworkFlow?) : Serializable {
    init {
        // Runs before the broadcast, so any receiver that reads the holder sees the new code.
        NFDependencyHolder.setLoggedOutMetaDataAuthCode(user_hash_id)
        LocalBroadcastManager.getInstance(MivinorApplication.getAppContext())
                .sendBroadcast(Intent("loggedOutMetadataUpdated"))
    }

    /**
     * @return post survey state whose id matches [state], or null if none does
     */
    fun getPostSurveyState(): PostSurveyState? {
        // Linear scan where the first matching id wins; a null or unmatched state falls through to
        // null.
        for (state in PostSurveyState.values()) {
            if (state.id == this.state) return state
        }
        return null
    }

}
