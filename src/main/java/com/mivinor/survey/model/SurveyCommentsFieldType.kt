/*
 * Maps a comments-field type string to an enum constant, with TEXT_DEFAULT holding no string.
 */
package com.mivinor.survey.model

enum class SurveyCommentsFieldType(val jsonValue: String?) {
    TEXT_DEFAULT(null),
    DATE("date");
    companion object {
        fun commentsFieldTypeFromJsonString(value: String?): SurveyCommentsFieldType? {
            return SurveyCommentsFieldType.values().firstOrNull {
                // Two nulls count as equal here, so null gives TEXT_DEFAULT, "Date" gives DATE,
                // and any other string gives null.
                it.jsonValue.equals(value, ignoreCase = true)
            }
        }
    }
}
