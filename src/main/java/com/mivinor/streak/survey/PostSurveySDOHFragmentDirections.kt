/*
 * Gives a typed NavDirections for the argument-free action from the post-survey screen to its
 * activities screen, using the same action id as PostSurveyFragmentDirections.
 */
package com.mivinor.streak.survey

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class PostSurveySDOHFragmentDirections private constructor() {
  companion object {
    fun actionPostSurveyFragmentToPostSurveyActivitiesFragment(): NavDirections =
      ActionOnlyNavDirections(R.id.action_postSurveyFragment_to_postSurveyActivitiesFragment)
  }
}
