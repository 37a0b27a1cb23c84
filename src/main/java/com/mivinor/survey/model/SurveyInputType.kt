/*
 * Input kinds for survey questions; DEFAULT leaves its typeName null.
 */
package com.mivinor.survey.model

enum class SurveyInputType(val typeName: String? = null) {
    DROP_DOWN("drop_down"),
    RADIO("radio"),
    DEFAULT()
}
