/*
 * Describes one survey form: client names, prompt, scoring settings and its questions as
 * QuestionInfo entries. The raw comments_field_type string is private and is read only through
 * commentsFieldType.
 */
package com.mivinor.survey.model

data class FormInfo (
    val answer_choices: List<AnswerChoice>?,
    val client_long_name: String,
    val client_short_name: String,
    val confirmation_text: ConfirmationText,
    val long_name: String?,
    val max_score: String,
    val name: String,
    val prompt: String,
    val question_info: List<QuestionInfo>,
    val use_case: String,
    val uses_inverted_score: Boolean,
    val comments_prompt: String?,
    private val comments_field_type: String?,
    var checkpoint_index: Double?,
    var input_type: String?,
    var show_referrals: Boolean?
) {
    /**
     * Unmatched strings come back as null from the lookup and fall back to TEXT_DEFAULT, so this
     * never returns null.
     */
    val commentsFieldType get(): SurveyCommentsFieldType {
        val value = SurveyCommentsFieldType.commentsFieldTypeFromJsonString(comments_field_type)
        return value ?: SurveyCommentsFieldType.TEXT_DEFAULT
    }
}
