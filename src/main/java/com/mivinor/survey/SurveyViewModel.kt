/*
 * Runs a questionnaire for the homework item held in saved state. getSurvey fetches the form
 * through SurveyService, or on the second pass of a checkpoint survey reuses the cached form, and
 * publishes the questions and a screen-configuration map to the UI. A zero-based progress counter,
 * offset by the checkpoint index, picks the current question; answerSelected and the previous and
 * next buttons move that counter and re-emit button, prompt and progress-visibility events. When
 * the answer just before the checkpoint is recorded, the answers so far go out as a partial
 * submission, and a second getSurvey call shows the questions after the checkpoint. submitSurvey
 * sends every recorded answer plus optional comment text and turns the response into a submission
 * event.
 */
package com.mivinor.survey

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.helpers.Utils
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Homework
import com.mivinor.streak.survey.PostSurveyState
import com.mivinor.survey.model.FormInfo
import com.mivinor.survey.model.QuestionInfo

import java.util.HashMap
import java.util.LinkedHashMap

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Only homework is read from SavedStateHandle; positions, answers and the fetched form live only
 * in this instance's fields.
 */
class SurveyViewModel @Inject constructor(
    private val application: Application,
    savedStateHandle: SavedStateHandle,
    private val homeworkManager: HomeworkManager
) : ViewModel() {
    /**
     * Null when the key is absent, and getSurvey then asserts and returns without loading
     * anything.
     */
    val homework: Homework? = savedStateHandle["com.mivinor.HOMEWORK"]

    /**
     * Position within the current pass, not within question_info. It can go past the last
     * displayed question, to the comment screen or beyond.
     */
    private var surveyProgressPosition: Int = 0
    /**
     * A pass with exactly this many questions shows no progress indicator.
     */
    private val surveySizeThatHidesProgress = 1

    // Number of questions shown in the current pass; for a checkpoint survey the first pass
    // shows the questions up to the checkpoint and the second pass the rest
    private var displayedSurveySize: Int = 0

    //Whether the first part of a survey with a checkpoint has been displayed
    private var surveyWithCheckPointDisplayed: Boolean = false

    //The index we need to use for the answers after a checkpoint
    private var surveyCheckPointSize: Int = 0

    //Entire survey based on phqType
    private var survey: FormInfo? = null

    /**
     * Copied from the homework in getSurvey; it also decides whether the page and submit analytics
     * events are logged.
     */
    private var surveyType: String? = null

    /**
     * Displayed questions plus one when a comments prompt exists. The first pass of a checkpoint
     * survey never adds the comment screen.
     */
    private var numOfScreens: Int = 0

    /**
     * Comment text from setAdditionalDetails, sent with the final submission; it stays null if
     * that method is never called.
     */
    private var additionalDetail: String? = null

    /**
     * Questions left after the checkpoint, or 0 when the survey has no checkpoint pass.
     */
    val numQuestionsAfterCheckpoint = SingleLiveEvent<Int>()

    val hideProgress = SingleLiveEvent<Boolean>()

    private val _hideSurveyPrompt = MutableLiveData<Boolean>()
    /**
     * Set true when the position reaches the end of the displayed questions, and false again when
     * the user steps back from there.
     */
    val hideSurveyPrompt: LiveData<Boolean>
        get() = _hideSurveyPrompt

    /**
     * Set with postValue, so notifyQuestionLoaded may be called off the main thread.
     */
    val notifyQuestionLoaded = MutableLiveData<Boolean>()

    val displayCover = SingleLiveEvent<Boolean>()

    val networkError = SingleLiveEvent<Boolean>()

    val surveyProgress = SingleLiveEvent<Int>()

    private val _surveyMap = MutableLiveData<LinkedHashMap<SurveyKey, Any?>>()
    /**
     * Full screen configuration, with prompt, comment keys, screen count and checkpoint index. The
     * first checkpoint pass sends only prompt and screen count through surveyMapWithCheckPoint
     * instead.
     */
    val surveyMap: LiveData<LinkedHashMap<SurveyKey, Any?>>
        get() = _surveyMap

    val surveyMapWithCheckPoint = SingleLiveEvent<LinkedHashMap<SurveyKey, Any?>>()

    val enablePreviousButton = SingleLiveEvent<Boolean>()

    val enableNextButton = SingleLiveEvent<Boolean>()

    //Questions of the survey
    private val _questionInfos = MutableLiveData<List<QuestionInfo>>()
    val questionInfos: LiveData<List<QuestionInfo>>
        get() = _questionInfos

    val postSurveySubmission = SingleLiveEvent<PostSurveySubmission>()

    private val _surveyConfirmationText = MutableLiveData<String>()
    val surveyConfirmationText: LiveData<String>
        get() = _surveyConfirmationText

    val postSurveyInitialSubmission = SingleLiveEvent<PostSurveyInitialSubmission>()

    val exitActivity = SingleLiveEvent<Boolean>()

    /**
     * Seeded from homework in init; both submissions read the homework from here rather than from
     * the homework field.
     */
    val homeworkLiveData = MutableLiveData<Homework>()

    init {
        homeworkLiveData.value = homework
    }

    /**
     * Either rebuilds the after-checkpoint pass from the cached form or launches a fetch. Progress
     * is reset to 0 only in the cached branch.
     */
    fun getSurvey() {
        surveyType = homework?.phq_type
        if (surveyType == null) {
            Utils.assertThisShouldNeverBeCalled("Surveytype is null")
            return
        }

        // If the survey already retrieved, display the questions after the checkpoint
        if (surveyWithCheckPointDisplayed) {
            // The assertion only reports a null form. Execution then falls through to a fresh
            // fetch.
            val survey = survey.also {
                if (it == null) {
                    Utils.assertThisShouldNeverBeCalled("Survey should not be null for continuation with checkpoint")
                }
            }
            if (survey != null) {
                surveyProgressPosition = 0

                val surveyInfoHashmap = LinkedHashMap<SurveyKey, Any?>()
                surveyInfoHashmap[SurveyKey.PROMPT] = survey.prompt

                // For example, 9 questions with checkpoint_index 2 give 7 displayed questions, and
                // with a comments prompt 8 screens.
                displayedSurveySize = survey.question_info.size.minus(survey.checkpoint_index?.toInt() ?: 0)
                numOfScreens = displayedSurveySize
                if (survey.comments_prompt != null) {
                    numOfScreens++
                    surveyInfoHashmap[SurveyKey.COMMENT_ENABLED] = true
                    surveyInfoHashmap[SurveyKey.COMMENT_TYPE] = survey.commentsFieldType
                    surveyInfoHashmap[SurveyKey.COMMENT_TEXT] = survey.comments_prompt
                } else {
                    surveyInfoHashmap[SurveyKey.COMMENT_ENABLED] = false
                }
                surveyInfoHashmap[SurveyKey.NUM_OF_SCREENS] = numOfScreens
                surveyInfoHashmap[SurveyKey.CHECKPOINT_INDEX] = survey.checkpoint_index?.toInt() ?: 0
                _surveyMap.value = surveyInfoHashmap

                // From here on actualSurveyPosition is offset, so position 0 addresses
                // question_info[2] in the example above.
                surveyCheckPointSize = survey.checkpoint_index?.toInt() ?: 0
                _questionInfos.value = survey.question_info
                _surveyConfirmationText.value = survey.confirmation_text.reminder
                surveyProgress.value = surveyProgressPosition
                _hideSurveyPrompt.value = false
                return
            }
        }

        // displayCover is raised for the whole request and cleared after both success and error.
        viewModelScope.launch {
            displayCover.value = true
            // surveyType was checked non-null above.
            when (val surveyResult = SurveyService.sharedService().getSurvey(surveyType!!, homework)) {

                is Result.Success -> {
                    survey = surveyResult.value
                    survey?.let { survey ->
                        //Copy the survey-wide answer choices, if any, and the survey input type
                        //for questions without one onto each question
                        for (questionInfo in survey.question_info) {
                            // Survey-wide answer choices, when present, replace each question's
                            // own choices.
                            survey.answer_choices?.let {
                                questionInfo.answer_choices = it
                            }
                            if (questionInfo.input_type == null) {
                                questionInfo.input_type = survey.input_type
                            }
                        }
                        val surveyInfoHashmap = LinkedHashMap<SurveyKey, Any?>()
                        surveyInfoHashmap[SurveyKey.PROMPT] = survey.prompt

                        // First pass of a checkpoint survey. The flag makes the next getSurvey
                        // call take the cached branch. With 9 questions and checkpoint 2: 2
                        // displayed, 7 after the checkpoint, 2 screens, and no comment keys.
                        if (surveyWithCheckPointDisplayed == false && survey.checkpoint_index != null) {
                            surveyWithCheckPointDisplayed = true
                            displayedSurveySize = survey.checkpoint_index?.toInt() ?: 0
                            numQuestionsAfterCheckpoint.value =
                                survey.question_info.size.minus(displayedSurveySize)
                            numOfScreens = displayedSurveySize
                            surveyInfoHashmap[SurveyKey.NUM_OF_SCREENS] = numOfScreens
                            surveyMapWithCheckPoint.value = surveyInfoHashmap
                        } else {
                            numQuestionsAfterCheckpoint.value = 0
                            displayedSurveySize = survey.question_info.size
                            numOfScreens = displayedSurveySize
                            if (survey.comments_prompt != null) {
                                numOfScreens++
                                surveyInfoHashmap[SurveyKey.COMMENT_ENABLED] = true
                                surveyInfoHashmap[SurveyKey.COMMENT_TYPE] = survey.commentsFieldType
                                surveyInfoHashmap[SurveyKey.COMMENT_TEXT] = survey.comments_prompt
                            } else {
                                surveyInfoHashmap[SurveyKey.COMMENT_ENABLED] = false
                            }
                            surveyInfoHashmap[SurveyKey.NUM_OF_SCREENS] = numOfScreens
                            surveyInfoHashmap[SurveyKey.CHECKPOINT_INDEX] =
                                survey.checkpoint_index?.toInt() ?: 0
                            _surveyMap.value = surveyInfoHashmap
                        }

                        _questionInfos.value = survey.question_info
                        _surveyConfirmationText.value = survey.confirmation_text.reminder
                        surveyProgress.value = surveyProgressPosition

                        // If it is a single screen survey, hide the progress
                        if (displayedSurveySize == surveySizeThatHidesProgress) {
                            hideProgress.value = true
                        }
                    }

                }
                is Result.Error -> {
                    // On error the form field keeps whatever it held before, and no question data
                    // is emitted.
                    networkError.value = true
                }
            }

            displayCover.value = false
        }
    }

    /**
     * Ignored once the position is past the displayed questions. Otherwise it stores the answer on
     * question_info[actualSurveyPosition] and advances. With checkpoint 2, answering at
     * actualSurveyPosition 1 triggers the partial submission. In the second pass
     * actualSurveyPosition is at least 2, so the check cannot fire again.
     */
    fun answerSelected(pos: Int, value: Int) {
        if (displayedSurveySize <= surveyProgressPosition) return
        survey?.let {
            it.question_info[actualSurveyPosition]?.userSelectedAnswerPosition = pos
            it.question_info[actualSurveyPosition]?.userSelectedAnswerValue = value

            if (it.checkpoint_index?.toInt() == actualSurveyPosition + 1) {
                submitInitialSurvey()
            }
        }
        incrementSurveyInfoPosition()
        updateButtonState()
    }

    /**
     * Does nothing at the first screen, so the position never goes negative.
     */
    fun previousButtonClicked() {
        if (surveyProgressPosition > 0) {
            decrementSurveyInfoPosition()
            updateButtonState()
        }
    }

    /**
     * Advances without checking for an answer; whether the user can press it is governed by
     * enableNextButton.
     */
    fun nextButtonClicked() {
        incrementSurveyInfoPosition()
        updateButtonState()
    }

    /**
     * Next is enabled only when the current question already holds an answer value, as when
     * returning to an answered question, and always disabled past the last question. The screenId
     * uses the absolute index, for example "q2" for the first question after checkpoint 2.
     */
    private fun updateButtonState() {
        enablePreviousButton.value = (surveyProgressPosition != 0)
        if (displayedSurveySize > surveyProgressPosition) {
            enableNextButton.value = (survey?.question_info?.get(actualSurveyPosition)?.userSelectedAnswerValue != null)
        } else {
            enableNextButton.value = false
        }
        // Analytic event for survey page transitions, only for PHQ9 and GAD7
        if (surveyType == SurveyService.PHQ9 || surveyType == SurveyService.GAD7) {
            AnalyticLogger.logEvent(
                eventName = AnalyticEventName.assessment_flow,
                contentType = AnalyticContentType.view_screen,
                screenId = "q$actualSurveyPosition",
                type = surveyType
            )
        }
    }

    /**
     * For example, 3 questions plus a comment give 4 screens: position 3 hides the prompt for the
     * comment screen, and position 4 hides progress.
     */
    private fun incrementSurveyInfoPosition() {
        surveyProgressPosition++
        surveyProgress.value = surveyProgressPosition

        if (displayedSurveySize == surveyProgressPosition) {
            _hideSurveyPrompt.value = true
        }

        //hides progress once all screens are passed, or for a single question survey
        if (numOfScreens == surveyProgressPosition ||
            displayedSurveySize == surveySizeThatHidesProgress
        ) {
            hideProgress.value = true
        }
    }

    /**
     * Mirror of incrementSurveyInfoPosition. Going from 3 back to 2 shows the prompt again, and
     * from 4 back to 3 shows progress again, except in a single-question pass, where progress
     * stays hidden.
     */
    private fun decrementSurveyInfoPosition() {
        surveyProgressPosition--
        surveyProgress.value = surveyProgressPosition

        if (displayedSurveySize == surveyProgressPosition + 1) {
            _hideSurveyPrompt.value = false
        }

        if (displayedSurveySize == surveySizeThatHidesProgress) {
            hideProgress.value = true
        } else if (numOfScreens == surveyProgressPosition + 1) {
            hideProgress.value = false
        }
    }

    fun notifyQuestionLoaded() {
        notifyQuestionLoaded.postValue(true)
    }

    /**
     * Absolute index into question_info: the pass position plus the checkpoint offset, which is 0
     * until the after-checkpoint pass loads.
     */
    val actualSurveyPosition: Int
        get() = surveyProgressPosition + surveyCheckPointSize

    /**
     * Stores the comment and then moves past the comment screen, which can hide progress.
     */
    fun setAdditionalDetails(details: String?) {
        additionalDetail = details
        nextButtonClicked()
    }

    /**
     * Collects every answered question from both passes, keyed "q" plus its number; unanswered
     * questions are left out. The launch returns silently, with no event, when the homework or its
     * phq_type is missing.
     */
    fun submitSurvey() {
        // Analytic event for tapping submit survey at end, only for PHQ9 and GAD7
        if (surveyType == SurveyService.PHQ9 || surveyType == SurveyService.GAD7) {
            AnalyticLogger.logEvent(
                eventName = AnalyticEventName.assessment_flow,
                contentType = AnalyticContentType.tap_submit,
                type = surveyType
            )
        }
        viewModelScope.launch {
            var answerHashMap: HashMap<String, Any> = HashMap<String, Any>()
            survey?.question_info?.let { questionInfo ->
                questionInfo.forEach { questionInfo ->
                    if (questionInfo.userSelectedAnswerValue != null) {
                        answerHashMap.put(
                            "q" + questionInfo.number,
                            questionInfo.userSelectedAnswerValue!!
                        )
                    }
                }
            }
            val homework = homeworkLiveData.value ?: return@launch
            val phqType = homework.phq_type ?: return@launch

            val surveyResult = SurveyService.sharedService().sendSurvey(answerHashMap, phqType, additionalDetail, homework, homeworkManager)
            if (surveyResult is Result.Success) {
                val homeworkResponse = surveyResult.value

                var postSurveyData: PostSurveyData? = null
                val backendState = homeworkResponse.state
                val tier = homeworkResponse.tier
                // Post-survey data is attached only when both state and tier are present and the
                // state is recognised; otherwise the success event carries null.
                if (backendState != null
                    && tier != null
                ) {
                    val state: PostSurveyState? =
                        PostSurveyState.getPostSurveyState(backendState)
                    if (state != null) {
                        postSurveyData = PostSurveyData(tier, state, phqType)
                    } else {
                        Utils.assertThisShouldNeverBeCalled("Unsupported post survey state from server")
                    }
                }

                postSurveySubmission.value = PostSurveySubmission.Success(
                    homeworkResponse.hash_id, postSurveyData, homework, homeworkResponse
                )
            } else if (surveyResult is Result.Error) {
                val genericErrorMessage: String = application.getString(R.string.survey_view_model_error_saving_answers)

                // A 400 body with code 3 becomes a comment validation error with a fixed message,
                // and any other code becomes the generic error. Without a 400 body the generic
                // error below is used.
                surveyResult.response400Error?.let {
                    var postSurveySubmission: PostSurveySubmission = when(it.code) {
                        3 -> {
                            PostSurveySubmission.Error(
                                "Please enter your date in the format:\nMM/DD/YYYY",
                                QuestionnaireSubmitError.PATIENT_COMMENTS_VALIDATION_ERROR
                            )
                        }
                        else -> {
                            PostSurveySubmission.Error(
                                genericErrorMessage,
                                QuestionnaireSubmitError.OTHER
                            )
                        }
                    }

                    // The qualifier is needed because the local val shadows the property.
                    this@SurveyViewModel.postSurveySubmission.value = postSurveySubmission

                    return@launch
                }

                postSurveySubmission.value = PostSurveySubmission.Error(
                    genericErrorMessage, QuestionnaireSubmitError.OTHER
                )
            }
        }
    }

    /**
     * Only emits the event; nothing is submitted or saved.
     */
    fun backPressed() {
        exitActivity.value = true
    }

    fun sendSurveyFirebaseEvent(eventName: String, contentType: String, screenId: String) {
        // itemName falls back to the homework type's restName when phq_type is null, and type
        // carries the homework hash_id.
        val sourceKey = homeworkLiveData?.value?.phq_type ?: homeworkLiveData.value?.homework_type?.restName
        AnalyticLogger.logEvent(
            eventName = eventName,
            contentType = contentType,
            screenId = screenId,
            itemName = sourceKey,
            type = homeworkLiveData.value?.hash_id
        )
    }

    /**
     * Sends the answers recorded so far. On success the UI gets Continue, or AlmostDone with
     * checkpoint_index + 1 (3 for checkpoint 2). On error no event is sent, and the cover is
     * hidden either way.
     */
    private fun submitInitialSurvey() {
        val currentHomework = homeworkLiveData ?: return

        viewModelScope.launch {
            var answerHashMap: HashMap<String, Any> = HashMap<String, Any>()
            survey?.question_info?.let { questionInfo ->
                questionInfo.forEach { questionInfo ->
                    if (questionInfo.userSelectedAnswerValue != null) {
                        answerHashMap.put(
                            "q" + questionInfo.number,
                            questionInfo.userSelectedAnswerValue!!
                        )
                    }
                }
            }
            val homework = homeworkLiveData.value ?: return@launch
            val phqType = homework.phq_type ?: return@launch

            displayCover.value = true
            val questionnaireResult = SurveyService.sharedService().sendPartialSurvey(answerHashMap, phqType, homeworkLiveData.value)
            if (questionnaireResult is Result.Success) {

                survey?.let { survey ->
                    val continueSurvey = questionnaireResult.value.`continue`
                    postSurveyInitialSubmission.value =
                        if (continueSurvey)
                            PostSurveyInitialSubmission.Continue
                        else PostSurveyInitialSubmission.AlmostDone(
                            (survey.checkpoint_index?.toInt() ?: 0) + 1
                        )

                }
            } else if (questionnaireResult is Result.Error) {
                // Errors are not reported to the user here
            }

            displayCover.value = false
        }
    }
}
