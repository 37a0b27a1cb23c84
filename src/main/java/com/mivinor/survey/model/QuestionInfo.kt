/*
 * Holds one question's label, number and answer choices, plus mutable fields for the value and
 * position the user selected.
 */
package com.mivinor.survey.model

data class QuestionInfo(
    val label: String,
    val label_helper: String?,
    val number: Int,
    val prompt: String?,
    var userSelectedAnswerValue: Int?,
    var userSelectedAnswerPosition: Int?,
    var answer_choices: List<AnswerChoice>,
    var input_type: String?
) {
    /**
     * Compares input_type to each typeName case-sensitively, returning DEFAULT when none matches.
     */
    val inputType get(): SurveyInputType {
        return SurveyInputType.values().find { it->
            it.typeName == input_type
        } ?: SurveyInputType.DEFAULT
    }
}
