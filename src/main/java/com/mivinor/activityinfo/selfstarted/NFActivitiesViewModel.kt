/*
 * Holds the navigation state shared by the activity screens for one homework and turns user
 * actions into NFActivitiesFlow values posted on the event returned by getNFActivitiesFlow().
 * initialize must run first: it stores the homework and display info and posts the first screen.
 * After that, startButtonClicked either posts a referral link or signals
 * handleNextActionFromHwInstruction. nextActionFromHwInstruction logs analytics and moves to the
 * homework or completion step, and backPressed posts an exit. When no homework is set,
 * startButtonClicked posts nothing and nextActionFromHwInstruction reaches the assertion instead.
 */
package com.mivinor.activityinfo.selfstarted

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.mivinor.enums.ActivitiesType
import com.mivinor.enums.HomeworkType
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.NFLog
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.helpers.Utils
import com.mivinor.models.Homework
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.survey.SurveyService

/**
 * class which servers as ViewModel for all activity types
 * stores all data shared between all activity types
 * currently it holds flow navigation for all activity types
 */
class NFActivitiesViewModel(application: Application) : AndroidViewModel(application) {
    private var displayInfo: OrganizationDisplayInfo? = null
    private val nfActivitiesFlow = SingleLiveEvent<NFActivitiesFlow>()

    // hw we are displaying in current screen
    val homeworkToDisplay = MutableLiveData<Homework>()
    val titleText = SingleLiveEvent<String?>()

    private val activityType = MutableLiveData<ActivitiesType?>()
    val handleNextActionFromHwInstruction = SingleLiveEvent<Boolean>()
    val openReferralLink = SingleLiveEvent<Pair<String?, Boolean>>()

    fun getNFActivitiesFlow(): SingleLiveEvent<NFActivitiesFlow> = nfActivitiesFlow

    /**
     * A null homework or type leaves the earlier LiveData value in place rather than clearing it,
     * while the display info is always replaced.
     */
    fun initialize(homework: Homework?, activitiesType: ActivitiesType?, displayInfo: OrganizationDisplayInfo) {
        homework?.let {
            this.homeworkToDisplay.value = it
        }
        activitiesType?.let { this.activityType.value = it }

        this.displayInfo = displayInfo
        selectFirstScreenToDisplay(homework)
    }

    fun nextActionFromHwInstruction() {
        homeworkToDisplay.value?.let {
            var logBundle = Bundle()
            logBundle.putString(
                AnalyticFieldName.content_type,
                AnalyticContentType.tap_start
            )
            logBundle.putString(
                AnalyticFieldName.screen_id,
                it.homework_type.toString()
            )
            logBundle.putString(
                AnalyticFieldName.hw_hash_id,
                it.hash_id
            )
            AnalyticLogger.logEvent(
                AnalyticEventName.activity_flow,
                logBundle
            )

            // Medication and referral homework skip the homework screen and go straight to
            // MarkHomeworkComplete. Every other type, QUESTIONNAIRE included, opens
            // HomeworkScreen.
            when (it.homework_type) {
                HomeworkType.MEDICATION, HomeworkType.REFERRAL -> {
                    nfActivitiesFlow.value = NFActivitiesFlow.MarkHomeworkComplete(it)
                }
                else -> {
                    nfActivitiesFlow.value = NFActivitiesFlow.HomeworkScreen(it)
                }
            }
            // PHQ9 and GAD7 questionnaires also get an assessment_flow start event, with phq_type
            // passed as the last argument.
            if (it.homework_type == HomeworkType.QUESTIONNAIRE && (it.phq_type == SurveyService.PHQ9 || it.phq_type == SurveyService.GAD7)) {
                AnalyticLogger.logEvent(
                    AnalyticEventName.assessment_flow,
                    AnalyticContentType.tap_start,
                    null,
                    null,
                    it.phq_type
                )
            }
        }
            ?: Utils.assertThisShouldNeverBeCalled("homework should never be bull from nextActionFromHwInstruction()")
    }


    fun sendActivityFirebaseEvent(eventName: String, contentType: String, screenId: String) {
        // The analytic type prefers phq_type. For example, a homework without a phq_type reports
        // its homework_type restName instead, and both are null when no homework is set.
        val type = homeworkToDisplay.value?.phq_type ?: homeworkToDisplay.value?.homework_type?.restName
        AnalyticLogger.logEvent(
            eventName,
            contentType,
            screenId,
            type,
            homeworkToDisplay.value?.hash_id
        )
    }

    fun backPressed() {
        // Exit receives true only when the homework has non-empty journalContent. A missing
        // homework or empty content gives false.
        nfActivitiesFlow.value = NFActivitiesFlow.Exit(!homeworkToDisplay.value?.journalContent.isNullOrEmpty())
    }

    private fun selectFirstScreenToDisplay(homework: Homework?) {
        // A completed non-PDF reading homework reopens directly on its HomeworkScreen, and any
        // other homework starts on AssignedActivityInfoScreen. The let lambda ends in an
        // assignment, so it returns Unit and never null. The elvis branch therefore runs only for
        // a null homework, where setNextScreen posts Exit().
        if (homework?.completed == true && homework.isNonPdfReadingType) {
            nfActivitiesFlow.value = NFActivitiesFlow.HomeworkScreen(homework)
        } else homework?.let {
            NFLog.d("selectFirstScreenToDisplay for hw - ${it.homework_type?.name}")
            nfActivitiesFlow.value = NFActivitiesFlow.AssignedActivityInfoScreen
        } ?: setNextScreen(homework)
    }

    private fun sendFirebaseEvent(
        eventName: String,
        contentType: String,
        screenId: String? = null,
        type: String? = null
    ) {
        // Unlike sendActivityFirebaseEvent, this passes null as the fourth argument and its type
        // as the fifth.
        AnalyticLogger.logEvent(
            eventName,
            contentType,
            screenId,
            null,
            type
        )
    }


    // set next screen based on the given homework
    private fun setNextScreen(homework: Homework?) {
        val nextFlow = if (homework != null) {
            NFLog.d("setNextScreen to HomeworkScreen for ${homework.homework_type?.name}")
            NFActivitiesFlow.HomeworkScreen(homework)
        } else {
            NFLog.d("exit nfactivities flow")
            NFActivitiesFlow.Exit()
        }
        nfActivitiesFlow.value = nextFlow
    }

    fun startButtonClicked() {
        homeworkToDisplay.value?.let {
            if (it.homework_type == HomeworkType.REFERRAL) {
                // go to web
                openReferralLink.value = it.referral?.cta_link to (it.completed == true || it.completedJourneyActivity == true)
            } else {
                handleNextActionFromHwInstruction.value = true
            }
        }
    }
}
