/*
 * Outcome of the final submission. Success carries the homework and completion response, plus an
 * optional hash id and post-survey data; Error carries a message and its kind.
 */
package com.mivinor.survey

import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework

sealed class PostSurveySubmission {
    data class Success(val hashId: String?, val postSurveyData: PostSurveyData?, val homework: Homework, val completedHomeworkResponse: CompletedHomeworkResponse) : PostSurveySubmission()
    data class Error(val errorMsg: String, val errorType: QuestionnaireSubmitError) : PostSurveySubmission()
}
