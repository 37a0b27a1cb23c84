/*
 * Turns the homework that the instruction screen was opened with into LiveData for the screen to
 * bind to, and keeps the collapse state of its three cards. At construction the homework is read
 * from the saved state, and when it is present, setup fills the text, image, points and flow
 * fields once. The three collapse flags are loaded from a private shared-preferences file whether
 * or not a homework is present, and they default to expanded. A card tap flips its flag and writes
 * it back to the same file, so the state outlives the view model. Skipping runs the server call in
 * viewModelScope and reports back through one-shot events, while the analytics and experiment
 * methods only read the homework.
 */
package com.mivinor.activityinfo.hw

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.enums.HomeworkType
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.LDCustomEvent
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.homework.EXTRA_HOMEWORK
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.services.HomeworkV2Service
import com.mivinor.todo.getHomeworkSubTitle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Name of the preferences file that holds the three card collapse flags; it is internal, so other
 * code in the module can open the same file.
 */
internal const val SHARED_PREF_NAME_NF_ACTIVITY_INFO =  "NF_ACTIVITY_INFO"

/**
 * State of the instruction screen shown before an assigned activity: its texts, icon, header,
 * points and flow position, worked out from the homework that the screen was opened with
 * (EXTRA_HOMEWORK), and the expand/collapse state of its cards, which is remembered.
 */
@HiltViewModel
class AssignedActivityInfoViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Null when the screen was opened without EXTRA_HOMEWORK; then setup never runs, only the
     * collapse flags get values, and skipHomework returns at once.
     */
    private val homework: Homework? = savedStateHandle.get<Homework>(EXTRA_HOMEWORK)
    private val context = MivinorApplication.getAppContext()
    private val prefs = context.getSharedPreferences(SHARED_PREF_NAME_NF_ACTIVITY_INFO, Context.MODE_PRIVATE)

    val activityTitle = MutableLiveData<String>()
    val activityInfo = MutableLiveData<String>()
    val allowSkippable = MutableLiveData<Boolean>()
    val skipButtonText = MutableLiveData<String>()
    /**
     * Set to true just before the skip call and to false once it returns.
     */
    val displayThreeDotLoadingIndicator = SingleLiveEvent<Boolean>()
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
    val newActivitiesTriggered = SingleLiveEvent<Boolean>()
    val instructionCardViewCollapsed = MutableLiveData<Boolean>()
    val aboutCardViewCollapsed = MutableLiveData<Boolean>()
    val privacyCardViewCollapsed = MutableLiveData<Boolean>()
    /**
     * The skipped homework paired with the server's response; the response is null when the
     * service did not return Result.Success.
     */
    val skippedHomeworkData = SingleLiveEvent<Pair<Homework?, CompletedHomeworkResponse?>>()

    init {
        homework?.let { setup(it) }
        // Each flag reads false (expanded) until its card has been toggled once.
        instructionCardViewCollapsed.value = prefs.getBoolean(PREF_INSTRUCTION_COLLAPSED, false)
        aboutCardViewCollapsed.value = prefs.getBoolean(PREF_ABOUT_COLLAPSED, false)
        privacyCardViewCollapsed.value = prefs.getBoolean(PREF_PRIVACY_COLLAPSED, false)
    }

    private fun setup(homework: Homework) {
        val type = homework.homework_type
        // Empty when the type or its to-do title resource is missing, so it can serve as the last
        // fallback for the title below.
        val typeTitle = type?.toDoTitle?.let { context.getString(it) } ?: ""

        // Each kind has its own source, and each falls back to the kind's title. For example, a
        // referral with no name but the title "Budget" shows "Budget", while a questionnaire
        // without phq_info shows typeTitle.
        activityTitle.value = when (type) {
            HomeworkType.QUESTIONNAIRE -> homework.phq_info?.friendly_name ?: typeTitle
            HomeworkType.REFERRAL -> homework.referral?.name ?: homework.title ?: typeTitle
            else -> homework.getHomeworkSubTitle() ?: typeTitle
        }
        // The kind and its length, as the to-do list shows them: "Journal · 5 mins".
        activityInfo.value = if (type == HomeworkType.QUESTIONNAIRE && homework.phq_info != null) {
            // A survey shows the questionnaire's own length text in place of the kind's generic
            // duration.
            context.getString(R.string.activity_info_survey_takes, homework.phq_info?.getFriendlyTimeLength())
        } else {
            // With no duration resource this is just the kind's title, and with no type at all it
            // is empty.
            typeTitle + (type?.durationToDoText?.let { context.getString(it) } ?: "")
        }
        isSurvey.value = type == HomeworkType.QUESTIONNAIRE
        // Left unset when the type has no icon, so the view keeps whatever it already shows.
        type?.toDoIcon?.let { activityIcon.value = it }

        // A referral or sponsored image from the server wins over the kind's own art.
        val headerUrl = homework.referral?.image_file_link ?: homework.sponsored_content?.image_link
        // Only one of the two header values is set, so the view has to handle either a URL or a
        // drawable. The kind's to-do icon doubles as the fallback header art.
        if (headerUrl != null) {
            activityHeaderImageUrl.value = headerUrl
        } else {
            type?.toDoIcon?.let { activityHeaderImage.value = it }
        }

        (homework.journeyStepsTitle ?: homework.legacyJourney?.title)?.let { journeyTitle.value = it }
        // Missing points show as 0.
        pointsToEarn.value = homework.points ?: 0

        instructionTitle.value = context.getString(R.string.activity_info_instructions)
        // The instruction text comes from a different field for each kind. If that field is null,
        // the instruction stays unset while its title is still set.
        when (type) {
            HomeworkType.JOURNAL -> homework.journal_prompt
            HomeworkType.GUIDED -> homework.video_2?.notes
            HomeworkType.REFERRAL -> homework.referral?.description
            else -> homework.otherNotes
        }?.let { instruction.value = it }

        val sponsoredContent = homework.sponsored_content
        // The sponsored description takes priority, and referral paragraphs are used only when it
        // is missing. If neither is present, both about fields stay unset. Paragraphs are joined
        // by a blank line, for example "A" and "B" give "A\n\nB", while "A" and null give "A".
        if (sponsoredContent?.content_description != null) {
            aboutTitle.value = sponsoredContent.title ?: context.getString(R.string.activity_info_about)
            aboutContent.value = sponsoredContent.content_description
        } else if (homework.referral?.paragraph_1 != null) {
            aboutTitle.value = homework.referral?.header ?: context.getString(R.string.activity_info_about)
            aboutContent.value = listOfNotNull(homework.referral?.paragraph_1, homework.referral?.paragraph_2).joinToString("\n\n")
        }

        // Counts of zero or less show nothing. A count of 1 uses the singular string, and 3
        // formats the plural string with 3.
        homework.remaining_num_homework_from_completion?.takeIf { it > 0 }?.let {
            activitiesLeft.value = if (it == 1) {
                context.getString(R.string.activity_info_one_activity_left)
            } else {
                context.getString(R.string.activity_info_activities_left, it)
            }
        }
        // A missing flow counts as zero completed, so the activity is then treated as the first in
        // its flow.
        firstActivityInFlow.value = (homework.homeworkFlow?.num_completed_homeworks ?: 0) == 0
        nextButtonText.value = if (type == HomeworkType.REFERRAL) {
            context.getString(R.string.activity_info_visit)
        } else {
            context.getString(R.string.activity_info_start)
        }
        // Only ever set to true; a missing or zero count leaves the event untouched.
        if ((homework.activities_triggered_num_from_completion ?: 0) > 0) {
            newActivitiesTriggered.value = true
        }

        // Only an activity that is not required can be skipped.
        allowSkippable.value = homework.required == false
        skipButtonText.value = context.getString(R.string.activity_info_skip)
    }

    /**
     * The type field prefers the questionnaire's phq_type over the kind's REST name. The content
     * type is left out when it is null, while the type and hash id can be null when there is no
     * homework.
     */
    fun sendFirebaseEvent(eventName: String, contentType: String? = null, screenId: String) {
        val bundle = Bundle()
        contentType?.let { bundle.putString(AnalyticFieldName.content_type, it) }
        bundle.putString(AnalyticFieldName.screen_id, screenId)
        bundle.putString(AnalyticFieldName.type, homework?.phq_type ?: homework?.homework_type?.restName)
        bundle.putString(AnalyticFieldName.hw_hash_id, homework?.hash_id)
        AnalyticLogger.logEvent(eventName, bundle)
    }

    fun closeButtonFirebaseEvent(screenId: String) {
        sendFirebaseEvent(AnalyticEventName.activity_flow, AnalyticContentType.tap_close, screenId)
    }

    fun instructionCardViewClicked() = toggle(instructionCardViewCollapsed, PREF_INSTRUCTION_COLLAPSED)

    fun aboutCardViewClicked() = toggle(aboutCardViewCollapsed, PREF_ABOUT_COLLAPSED)

    fun privacyCardViewClicked() = toggle(privacyCardViewCollapsed, PREF_PRIVACY_COLLAPSED)

    /**
     * A null value counts as expanded, so the first tap collapses the card. The new value is saved
     * with apply(), which writes asynchronously, before the LiveData is updated.
     */
    private fun toggle(collapsed: MutableLiveData<Boolean>, key: String) {
        val newValue = collapsed.value != true
        prefs.edit().putBoolean(key, newValue).apply()
        collapsed.value = newValue
    }

    /**
     * Skips the homework on the server; skippedHomeworkData then carries it with the response
     * (null response when the skip failed).
     */
    fun skipHomework() {
        // Without a homework there is nothing to skip, and no loading indicator is shown.
        val homework = homework ?: return
        displayThreeDotLoadingIndicator.value = true
        viewModelScope.launch {
            val result = HomeworkV2Service.sharedService().skipHomework(homework)
            // The indicator is cleared on success and failure alike, before the result is
            // published.
            displayThreeDotLoadingIndicator.value = false
            // Any result other than Result.Success yields a null response next to the homework.
            skippedHomeworkData.value = homework to (result as? Result.Success)?.value
        }
    }

    // The user left the activity flow from this screen.
    fun trackLDExitEvent() {
        // Sends the number of completed homeworks in the flow as the event value, or null when the
        // homework or its flow is missing.
        LaunchDarklyHelper.convertExperiment(
            LDCustomEvent.ACTIVITY_FLOW_EXIT,
            homework?.homeworkFlow?.num_completed_homeworks?.toDouble()
        )
    }

    /**
     * Keys inside SHARED_PREF_NAME_NF_ACTIVITY_INFO, one for each collapsible card.
     */
    companion object {
        private const val PREF_INSTRUCTION_COLLAPSED = "instruction_card_collapsed"
        private const val PREF_ABOUT_COLLAPSED = "about_card_collapsed"
        private const val PREF_PRIVACY_COLLAPSED = "privacy_card_collapsed"
    }
}
