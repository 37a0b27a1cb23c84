/*
 * Holds the state of a paged ABC worksheet screen: the view reports edited items through
 * answerUpdated and page moves through scrollPositionChanged, and LiveData fields answer with
 * button states and a progress count. setup should run before the first scroll report, because the
 * progress and next-button checks use listItemCount. Saving turns the latest item list into a
 * Worksheet, logs an analytics event and hands the service result to observers once.
 */
package com.mivinor.skillbuilder.abc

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
import com.mivinor.helpers.Utils
import com.mivinor.helpers.exhaustive
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.models.worksheets.Worksheet
import com.mivinor.skillbuilder.service.SkillBuilderService

import javax.inject.Inject

import kotlinx.coroutines.launch

class AbcSkillBuilderViewModel @Inject constructor(val homeworkManager: HomeworkManager) : ViewModel() {

    /**
     * Stays 0 until setup runs; with 0, a scroll to position 0 gives progress 0 and a disabled
     * next button.
     */
    private var listItemCount = 0
    /**
     * Holds the last list passed to answerUpdated and is empty until then, so saving or closing
     * before any edit sees no entries.
     */
    private var abcSkillBuilderItems = listOf<AbcSkillBuilderItem>()
    private var recyclerViewCurrentPosition = 0

    val enableSaveButton = MutableLiveData<Boolean>()
    val postApiResult = SingleLiveEvent<Result<CompletedHomeworkResponse>>()
    /**
     * Exposed only through getListPositionToSnapTo; it carries the current position plus or minus
     * one with no bounds check.
     */
    private val listPositionToScrollTo = SingleLiveEvent<Int>()
    val progressCount = MutableLiveData<Int>()
    val enablePreviousButton = MutableLiveData<Boolean>()
    val enableNextButton = MutableLiveData<Boolean>()
    val exitWithDialog = SingleLiveEvent<Boolean>()

    /**
     * Shows progress 1 and an enabled next button before any scroll is reported, while the
     * previous button stays unset until then.
     */
    init {
        progressCount.value = recyclerViewCurrentPosition + 1
        enableNextButton.value = true
    }

    fun setup(listItemCount: Int) {
        this.listItemCount = listItemCount
    }

    fun saveButtonClicked(homework: Homework?) {
        val worksheet = Worksheet()
        // Each item type fills one worksheet field, and if a type appears twice the later item
        // wins.
        abcSkillBuilderItems.forEach {
            if (it !is AbcSkillBuilderItem) {
                Utils.assertThisShouldNeverBeCalled("Wrong type")
                return@forEach
            }
            when (it) {
                is AbcSkillBuilderItem.ActivatingEvent -> worksheet.a = it.entry.toString()
                is AbcSkillBuilderItem.Belief -> worksheet.b = it.entry.toString()
                is AbcSkillBuilderItem.Consequence -> worksheet.c = it.entry.toString()
                is AbcSkillBuilderItem.BeliefRealistic -> worksheet.realistic = it.entry.toString()
                is AbcSkillBuilderItem.NotesForFuture -> worksheet.future = it.entry.toString()
            }.exhaustive
        }

        val bundle = Bundle()
        bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_save_entry)
        bundle.putString(AnalyticFieldName.hw_hash_id, homework?.hash_id)
        bundle.putString(AnalyticFieldName.screen_id, "abc")
        AnalyticLogger.logEvent(AnalyticEventName.skill_builder_screen, bundle)

        // The analytics event is already logged when the request starts, and the returned Result
        // reaches observers once through postApiResult.
        viewModelScope.launch {
            postApiResult.value = SkillBuilderService.postAbcWorksheet(
                worksheet = worksheet,
                homework = homework,
                homeworkManager = homeworkManager
            )
        }
    }

    fun answerUpdated(abcSkillBuilderItems: List<AbcSkillBuilderItem>) {
        var isAllEdited = true
        abcSkillBuilderItems.forEach {
            if (it.entry.isNullOrEmpty()) isAllEdited = false
        }

        this.abcSkillBuilderItems = abcSkillBuilderItems

        // The first call always writes, since the value starts null; later calls write only on a
        // change, so observers are not notified twice for the same state.
        if (enableSaveButton.value != isAllEdited) {
            enableSaveButton.value = isAllEdited
        }
    }

    fun previousButtonClicked() {
        listPositionToScrollTo.value = recyclerViewCurrentPosition - 1
    }

    fun nextButtonClicked() {
        listPositionToScrollTo.value = recyclerViewCurrentPosition + 1
    }

    fun scrollPositionChanged(newCurrentPosition: Int) {
        recyclerViewCurrentPosition = newCurrentPosition

        // With listItemCount 5, positions 0 to 4 show 1 to 5, and position 5 also shows 5.
        if (newCurrentPosition <= listItemCount - 1) {
            progressCount.value = newCurrentPosition + 1
        } else {
            progressCount.value = newCurrentPosition
        }

        enablePreviousButton.value = recyclerViewCurrentPosition > 0
        // Next stays enabled up to position listItemCount - 1, so the view can move to position
        // listItemCount.
        enableNextButton.value = recyclerViewCurrentPosition < listItemCount
    }

    fun getListPositionToSnapTo() = listPositionToScrollTo

    fun close() {
        // True when at least one entry holds text, and false when nothing was typed or
        // answerUpdated never ran.
        exitWithDialog.value = hasEntry()
    }

    private fun hasEntry(): Boolean {
        var hasBeenEdited = false
        abcSkillBuilderItems.forEach {
            if (!it.entry.isNullOrEmpty()) {
                hasBeenEdited = true
            }
        }

        return hasBeenEdited
    }
}
