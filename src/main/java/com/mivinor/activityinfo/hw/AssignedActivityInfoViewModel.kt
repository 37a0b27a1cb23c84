package com.mivinor.activityinfo.hw

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.enums.HomeworkType
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.homework.EXTRA_HOMEWORK
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.services.HomeworkV2Api
import com.mivinor.services.RestService
import dagger.hilt.android.lifecycle.HiltViewModel
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Internal, so code anywhere in this module opens the same preferences file by this name.
 */
internal const val SHARED_PREF_NAME_NF_ACTIVITY_INFO =  "NF_ACTIVITY_INFO"

/**
 * What the instruction screen of an assigned activity shows, read from the homework the activity
 * was started with ("com.mivinor.HOMEWORK" in its intent, which the activity's SavedStateHandle
 * holds). The collapsed state of the three cards is remembered in SHARED_PREF_NAME_NF_ACTIVITY_INFO.
 */
@HiltViewModel
class AssignedActivityInfoViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val homework: Homework? = savedStateHandle.get<Homework>(EXTRA_HOMEWORK)
    private val context: Context = MivinorApplication.getAppContext()
    private val preferences = context.getSharedPreferences(SHARED_PREF_NAME_NF_ACTIVITY_INFO, Context.MODE_PRIVATE)

    val activityTitle = MutableLiveData<String>()
    val allowSkippable = MutableLiveData<Boolean>()
    val skipButtonText = MutableLiveData<String>()
    val displayThreeDotLoadingIndicator = MutableLiveData<Boolean>()
    val activityInfo = MutableLiveData<String>()
    val isSurvey = MutableLiveData<Boolean>()
    val journeyTitle = MutableLiveData<String>()
    val pointsToEarn = MutableLiveData<Int>()
    val activityIcon = MutableLiveData<Int>()
    val activityHeaderImage = MutableLiveData<Int>()
    val activityHeaderImageUrl = MutableLiveData<String>()
    val instructionTitle = MutableLiveData<String>()
    val instruction = MutableLiveData<String>()
    val aboutTitle = MutableLiveData<String>()
    val aboutContent = MutableLiveData<String>()
    val activitiesLeft = MutableLiveData<String>()
    val firstActivityInFlow = MutableLiveData<Boolean>()
    val nextButtonText = MutableLiveData<String>()
    val newActivitiesTriggered = MutableLiveData<Boolean>()
    val instructionCardViewCollapsed = MutableLiveData<Boolean>()
    val aboutCardViewCollapsed = MutableLiveData<Boolean>()
    val privacyCardViewCollapsed = MutableLiveData<Boolean>()
    val skippedHomeworkData = SingleLiveEvent<Pair<Homework?, CompletedHomeworkResponse?>>()

    init {
        homework?.let { homework ->
            val homeworkType = homework.getHomework_type()
            activityTitle.value = homework.getCustomActivityTitle()
            // Only homework that is not required can be skipped.
            allowSkippable.value = homework.required == false
            skipButtonText.value = context.getString(R.string.skip)
            homeworkType?.durationToDoText?.let { activityInfo.value = context.getString(it) }
            isSurvey.value = homeworkType == HomeworkType.QUESTIONNAIRE
            (homework.journeyStepsTitle ?: homework.legacyJourney?.title)?.let { journeyTitle.value = it }
            pointsToEarn.value = homework.getPoints() ?: 0
            homeworkType?.toDoIcon?.let { activityIcon.value = it }
            (homework.referral?.image_file_link ?: homework.video_2?.getVideoThumbnail() ?: homework.audio?.image_link)
                ?.let { activityHeaderImageUrl.value = it }
            instructionTitle.value = context.getString(R.string.instructions)
            (homework.otherNotes ?: homework.journal_prompt)?.let { instruction.value = it }
            homework.referral?.let { referral ->
                referral.name?.let { aboutTitle.value = it }
                referral.description?.let { aboutContent.value = it }
            }
            homework.remaining_num_homework_from_completion?.let {
                activitiesLeft.value = context.getString(R.string.assigned_activity_info_activities_left, it)
            }
            firstActivityInFlow.value = (homework.homeworkFlow?.num_completed_homeworks ?: 0) == 0
            nextButtonText.value = context.getString(R.string.next)
            newActivitiesTriggered.value = (homework.activities_triggered_num_from_completion ?: 0) > 0
        }
        instructionCardViewCollapsed.value = preferences.getBoolean(INSTRUCTION_CARD_COLLAPSED, false)
        aboutCardViewCollapsed.value = preferences.getBoolean(ABOUT_CARD_COLLAPSED, false)
        privacyCardViewCollapsed.value = preferences.getBoolean(PRIVACY_CARD_COLLAPSED, false)
    }

    /**
     * The content type defaults to the homework's type, as NFActivitiesViewModel sends it.
     */
    fun sendFirebaseEvent(eventName: String, contentType: String = homeworkAnalyticType(), screenId: String) {
        AnalyticLogger.logEvent(eventName, contentType, screenId, homeworkAnalyticType(), homework?.hash_id)
    }

    fun closeButtonFirebaseEvent(screenId: String) {
        sendFirebaseEvent(AnalyticEventName.activity_flow, AnalyticContentType.tap_close, screenId)
    }

    /**
     * The user left the activity flow from its instruction screen.
     */
    fun trackLDExitEvent() {
        AnalyticLogger.logEvent(AnalyticEventName.activity_flow, AnalyticContentType.tap_exit, null, homeworkAnalyticType(), homework?.hash_id)
    }

    fun instructionCardViewClicked() = toggle(instructionCardViewCollapsed, INSTRUCTION_CARD_COLLAPSED)

    fun aboutCardViewClicked() = toggle(aboutCardViewCollapsed, ABOUT_CARD_COLLAPSED)

    fun privacyCardViewClicked() = toggle(privacyCardViewCollapsed, PRIVACY_CARD_COLLAPSED)

    /**
     * Skipping moves the flow on to the next homework on the server. The result carries the
     * skipped homework and the server's answer, null when the request failed.
     */
    fun skipHomework() {
        val homework = homework ?: return
        displayThreeDotLoadingIndicator.value = true
        viewModelScope.launch {
            val response = try {
                val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
                RestService.getRetrofit().create(HomeworkV2Api::class.java)
                    .skipHomework(cookie, HashMap(homework.getParameters()))
                    .takeIf { it.isSuccessful }?.body()
            } catch (e: Exception) {
                null
            }
            displayThreeDotLoadingIndicator.value = false
            skippedHomeworkData.value = homework to response
        }
    }

    private fun toggle(collapsed: MutableLiveData<Boolean>, key: String) {
        val newValue = collapsed.value != true
        preferences.edit().putBoolean(key, newValue).apply()
        collapsed.value = newValue
    }

    private fun homeworkAnalyticType(): String =
        homework?.phq_type ?: homework?.getHomework_type()?.restName ?: ""

    private companion object {
        const val INSTRUCTION_CARD_COLLAPSED = "INSTRUCTION_CARD_COLLAPSED"
        const val ABOUT_CARD_COLLAPSED = "ABOUT_CARD_COLLAPSED"
        const val PRIVACY_CARD_COLLAPSED = "PRIVACY_CARD_COLLAPSED"
    }
}
