/*
 * These are the callbacks the survey opt-in dialog uses to accept or decline.
 */
package com.mivinor.activities

interface SurveyMonkeyDialogListener {
    fun startSurvey(surveyMonkeyType: SurveyMonkeyType)
    fun dontStartSurvey()
}
