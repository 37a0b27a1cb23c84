/*
 * Next step emitted after the survey: crisis help, or continuing the streak flow with an optional
 * homework.
 */
package com.mivinor.streak.survey

import com.mivinor.models.Homework

sealed class PostSurveyNextAction {
  object SUICIDAL : PostSurveyNextAction()

  data class STREAK(
    val homework: Homework?
  ) : PostSurveyNextAction()
}
