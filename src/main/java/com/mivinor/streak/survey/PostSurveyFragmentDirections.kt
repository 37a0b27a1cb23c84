/*
 * Gives a typed NavDirections for the navigation action from the post-survey screen to its
 * activities screen; the action takes no arguments.
 */
package com.mivinor.streak.survey

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class PostSurveyFragmentDirections private constructor() {
  companion object {
    fun actionPostSurveyFragmentToPostSurveyActivitiesFragment(): NavDirections =
      ActionOnlyNavDirections(R.id.action_postSurveyFragment_to_postSurveyActivitiesFragment)
  }
}
