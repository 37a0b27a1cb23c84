/*
 * Outcome of the first submission: continue, an error message, or a page index to jump to.
 */
package com.mivinor.survey

sealed class PostSurveyInitialSubmission {
    object Continue : PostSurveyInitialSubmission()
    data class Error(val errorMsg: String) : PostSurveyInitialSubmission()
    data class AlmostDone(val index: Int) : PostSurveyInitialSubmission()
}
