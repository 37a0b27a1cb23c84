/*
 * Holds the navigation action from the continuation screen to the survey questions; the private
 * constructor leaves only the companion factory.
 */
package com.mivinor.survey

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class ContinueSurveyInstructionFragmentDirections private constructor() {
  companion object {
    public fun actionContinueSurveyInstructionFragmentToHomeworkSurveyFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_continueSurveyInstructionFragment_to_homeworkSurveyFragment)
  }
}
