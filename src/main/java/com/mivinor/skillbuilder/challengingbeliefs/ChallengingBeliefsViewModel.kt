/*
 * Holds the state of a paged challenging-beliefs worksheet and turns the user's answers into a
 * submitted worksheet. The screen calls setup with the items and the page count, and then reports
 * typing through answerUpdated and updateExtraQuestion, which edit the shared item list in place
 * and recompute whether saving is allowed. Paging works in a loop: the prev and next handlers emit
 * a target position, and the screen reports the settled position back through
 * scrollPositionChanged, which updates the progress and button flags. Saving reads the same item
 * list into a Worksheet, logs an analytics event and posts the result on a single-shot event.
 */
package com.mivinor.skillbuilder.challengingbeliefs

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.helpers.exhaustive
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.models.worksheets.ChallengingThoughts
import com.mivinor.models.worksheets.ProblematicPatterns
import com.mivinor.models.worksheets.Worksheet
import com.mivinor.skillbuilder.service.SkillBuilderService
import com.mivinor.toStringOrEmpty
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The homework manager is only passed through to the service call when the worksheet is posted.
 */
class ChallengingBeliefsViewModel @Inject constructor(val homeworkManager: HomeworkManager) : ViewModel() {

    /**
     * This list is shared with the adapter, and every edit and every check reads it, so setup has
     * to run before anything else uses it.
     */
    private var cbSkillBuilderItems: List<CBSkillBuilderItem> = emptyList()

    val enableSaveButton: MutableLiveData<Boolean> = MutableLiveData()

    val postApiResult: SingleLiveEvent<Result<CompletedHomeworkResponse>> = SingleLiveEvent()

    private var listItemCount: Int = 0
    /**
     * Only scrollPositionChanged updates this field, and the previous and next handlers step from
     * it.
     */
    private var recyclerViewCurrentPosition = 0

    private val listPositionToScrollTo: SingleLiveEvent<Int> = SingleLiveEvent()
    /**
     * This exposes the same event instance as listPositionToScrollTo under the name the screen
     * observes.
     */
    val listPositionToSnapTo: SingleLiveEvent<Int> get() = listPositionToScrollTo

    val progressCount: MutableLiveData<Int> = MutableLiveData()
    val enablePreviousButton: MutableLiveData<Boolean> = MutableLiveData()
    val enableNextButton: MutableLiveData<Boolean> = MutableLiveData()

    val extraQuestionToDisplay: MutableLiveData<Pair<CBSkillBuilderItem, Int>> = MutableLiveData()

    private val updateToExtraQuestions: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val updatesToExtraQuestions:SingleLiveEvent<Boolean> get() = updateToExtraQuestions

    val exitWithDialog: SingleLiveEvent<Boolean> = SingleLiveEvent()

    /**
     * Before setup runs, progress shows 1 and Next is already enabled, so the first page looks
     * right without a scroll callback.
     */
    init {
        progressCount.value = recyclerViewCurrentPosition + 1
        enableNextButton.value = true
    }

    fun setup(
        listItemCount: Int,
        cbSkillBuilderItems: List<CBSkillBuilderItem>
    ) {
        this.listItemCount = listItemCount
        this.cbSkillBuilderItems = cbSkillBuilderItems
    }

    fun displayMoreQuestions(cbSkillBuilderItem: CBSkillBuilderItem, position: Int) {
        extraQuestionToDisplay.value = Pair(cbSkillBuilderItem, position)
    }

    /**
     * Each item type fills its own worksheet field, from a to h; if two items have the same type,
     * the later one overwrites the earlier one.
     */
    fun saveButtonClicked(homework: Homework?) {
        val worksheet = Worksheet()

        for (cbSkillBuilderItem in cbSkillBuilderItems) {
            when (cbSkillBuilderItem) {
                is CBSkillBuilderItem.Situation -> { worksheet.a = cbSkillBuilderItem.entry.toString() }
                is CBSkillBuilderItem.Thought -> { worksheet.b = cbSkillBuilderItem.entry.toString() }
                is CBSkillBuilderItem.Emotion -> { worksheet.c = cbSkillBuilderItem.entry.toString() }
                is CBSkillBuilderItem.ChallengingQuestions -> {
                    val challengingThoughts = ChallengingThoughts()
                    // When moreQuestions is null, the ChallengingThoughts object stays at its
                    // defaults but is still assigned to d.
                    cbSkillBuilderItem.moreQuestions?.forEach { question ->
                        when (question as ExtraSkillBuilderQuestionItem) {
                            is ExtraSkillBuilderQuestionItem.EvidenceFor -> { challengingThoughts.evidence_for =
                                question.entry.toStringOrEmpty() }
                            is ExtraSkillBuilderQuestionItem.EvidenceAgainst -> { challengingThoughts.evidence_against =
                                question.entry.toStringOrEmpty() }
                            is ExtraSkillBuilderQuestionItem.Habit -> { challengingThoughts.habit_fact =
                                question.entry.toStringOrEmpty() }
                            is ExtraSkillBuilderQuestionItem.NotIncludingAllInfo -> { challengingThoughts.not_include_all_info =
                                question.entry.toStringOrEmpty() }
                            is ExtraSkillBuilderQuestionItem.AllOrNone -> { challengingThoughts.all_none =
                                question.entry.toStringOrEmpty() }
                            is ExtraSkillBuilderQuestionItem.Extreme -> { challengingThoughts.extreme_exaggerated =
                                question.entry.toStringOrEmpty() }
                            is ExtraSkillBuilderQuestionItem.Focused -> { challengingThoughts.focused_one_piece =
                                question.entry.toStringOrEmpty() }
                            is ExtraSkillBuilderQuestionItem.SourceDependable -> { challengingThoughts.source_dependable =
                                question.entry.toStringOrEmpty() }
                            is ExtraSkillBuilderQuestionItem.Confusing -> { challengingThoughts.confusing_possible_likely =
                                question.entry.toStringOrEmpty() }
                            is ExtraSkillBuilderQuestionItem.Feelings -> { challengingThoughts.feelings_facts =
                                question.entry.toStringOrEmpty() }
                            is ExtraSkillBuilderQuestionItem.FocusedOutside -> { challengingThoughts.unrelated_parts =
                                question.entry.toStringOrEmpty() }
                        }.exhaustive
                    }

                    worksheet.d = challengingThoughts
                }
                is CBSkillBuilderItem.ProblematicPatterns -> {
                    val problematicPatterns = ProblematicPatterns()
                    // The cast requires every nested question to be a
                    // ProblematicPatternsQuestionItem; the when then picks the matching field.
                    cbSkillBuilderItem.moreQuestions?.forEach { question ->
                        when (question as ProblematicPatternsQuestionItem) {
                            is ProblematicPatternsQuestionItem.JumpingToConclusion -> { problematicPatterns.jumping_conclusions =
                                question.entry.toStringOrEmpty() }
                            is ProblematicPatternsQuestionItem.Exaggerating -> { problematicPatterns.exaggerating_minimizing =
                                question.entry.toStringOrEmpty() }
                            is ProblematicPatternsQuestionItem.Ignoring -> { problematicPatterns.ignoring_parts =
                                question.entry.toStringOrEmpty() }
                            is ProblematicPatternsQuestionItem.OverSimplifying -> { problematicPatterns.over_simplifying =
                                question.entry.toStringOrEmpty() }
                            is ProblematicPatternsQuestionItem.OverGeneralizing -> { problematicPatterns.over_generalizing =
                                question.entry.toStringOrEmpty() }
                            is ProblematicPatternsQuestionItem.MindReading -> { problematicPatterns.mind_reading =
                                question.entry.toStringOrEmpty() }
                            is ProblematicPatternsQuestionItem.EmotionalReasoning -> { problematicPatterns.emotional_reasoning =
                                question.entry.toStringOrEmpty() }
                        }.exhaustive
                    }

                    worksheet.e = problematicPatterns
                }
                is CBSkillBuilderItem.AlternativeThoughts -> { worksheet.f =
                    cbSkillBuilderItem.entry.toString() }
                is CBSkillBuilderItem.OldThought -> { worksheet.g =
                    cbSkillBuilderItem.entry.toString() }
                is CBSkillBuilderItem.PostEmotion -> { worksheet.h =
                    cbSkillBuilderItem.entry.toString() }
            }.exhaustive
        }

        // The save tap is logged before the network call starts, so it is recorded whatever the
        // post returns.
        val analyticsBundle = Bundle()
        analyticsBundle.putString(
            AnalyticFieldName.content_type,
            AnalyticContentType.tap_save_entry
        )
        analyticsBundle.putString(AnalyticFieldName.hw_hash_id, homework?.hash_id)
        analyticsBundle.putString(AnalyticFieldName.screen_id, "challenging_beliefs")
        AnalyticLogger.logEvent(AnalyticEventName.skill_builder_screen, analyticsBundle)

        // The coroutine is cancelled with the ViewModel, and its result reaches observers once
        // through the single-shot event.
        viewModelScope.launch {
            postApiResult.value = SkillBuilderService.postChallengingBeliefsWorksheet(worksheet, homework, homeworkManager)
        }
    }

    /**
     * Items are matched with ==, so every item equal to the argument gets the new text, not only
     * the same instance.
     */
    fun answerUpdated(cbSkillBuilderItem: CBSkillBuilderItem, charSequence: CharSequence) {
        for (skillBuilderItem in cbSkillBuilderItems) {
            if (skillBuilderItem == cbSkillBuilderItem) {
                skillBuilderItem.entry = charSequence
            }
        }

        checkToEnableSaveButton()
    }

    fun previousButtonClicked() {
        // This relies on recyclerViewCurrentPosition and does not clamp the target, so at position
        // 0 it emits -1.
        listPositionToScrollTo.value = recyclerViewCurrentPosition - 1
    }

    fun nextButtonClicked() {
        listPositionToScrollTo.value = recyclerViewCurrentPosition + 1
    }

    fun scrollPositionChanged(newCurrentPosition: Int) {
        recyclerViewCurrentPosition = newCurrentPosition

        // For example, with listItemCount 8, position 6 shows 7 and position 7 shows 8; a position
        // of 8 or more shows the position itself, so progress stops at the count.
        progressCount.value = when {
            newCurrentPosition <= listItemCount - 1 -> newCurrentPosition + 1
            else -> newCurrentPosition
        }

        enablePreviousButton.value = (recyclerViewCurrentPosition > 0)
        // For example, with listItemCount 8, Next stays enabled up to position 7 and turns off at
        // 8.
        enableNextButton.value = (recyclerViewCurrentPosition < listItemCount)
    }

    fun updateExtraQuestion(text: CharSequence?, cbSkillBuilderItem: CBSkillBuilderItem?, position: Int) {
        for (skillBuilderItem in cbSkillBuilderItems) {
            if (skillBuilderItem == cbSkillBuilderItem) {
                // The index must lie within moreQuestions, because List.get throws when it is out
                // of range; a null list skips the update, but the change event still fires for
                // each matching item.
                skillBuilderItem.moreQuestions?.get(position)?.entry = text
                updateToExtraQuestions.value = true
            }
        }

        checkToEnableSaveButton()
    }

    // Saving is allowed once every item has an answer; question-list items need at least one answered question.
    private fun checkToEnableSaveButton() {
        // With an empty item list, none returns true, so saving is enabled if this runs before
        // setup.
        val shouldEnableSaveButton = cbSkillBuilderItems.none { item ->
            when (item) {
                is CBSkillBuilderItem.ChallengingQuestions ->
                    item.moreQuestions?.none { !it.entry.isNullOrEmpty() } ?: true
                is CBSkillBuilderItem.ProblematicPatterns ->
                    item.moreQuestions?.none { !it.entry.isNullOrEmpty() } ?: true
                else -> item.entry.isNullOrEmpty()
            }
        }

        // Writing only on change stops observers from being notified again with the same value.
        if (enableSaveButton.value != shouldEnableSaveButton) {
            enableSaveButton.value = shouldEnableSaveButton
        }
    }

    fun close() {
        // The flag is true as soon as any answer or nested answer holds text; if nothing was
        // entered, false is emitted.
        exitWithDialog.value = cbSkillBuilderItems.any { item ->
            when (item) {
                is CBSkillBuilderItem.ChallengingQuestions ->
                    item.moreQuestions?.any { !it.entry.isNullOrEmpty() } ?: false
                is CBSkillBuilderItem.ProblematicPatterns ->
                    item.moreQuestions?.any { !it.entry.isNullOrEmpty() } ?: false
                else ->
                    !item.entry.isNullOrEmpty()
            }
        }
    }
}
