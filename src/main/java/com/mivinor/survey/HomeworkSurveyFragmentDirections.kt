/*
 * Holds the navigation action from the survey questions to the continuation screen; only the
 * companion factory is reachable.
 */
package com.mivinor.survey

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class HomeworkSurveyFragmentDirections private constructor() {
  companion object {
    public fun actionHomeworkSurveyFragmentToContinueSurveyInstructionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeworkSurveyFragment_to_continueSurveyInstructionFragment)
  }
}
