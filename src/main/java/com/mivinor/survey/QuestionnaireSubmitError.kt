/*
 * Kind of failed submission: patient comment validation, or any other failure.
 */
package com.mivinor.survey

enum class QuestionnaireSubmitError {
    PATIENT_COMMENTS_VALIDATION_ERROR,
    OTHER,
}
