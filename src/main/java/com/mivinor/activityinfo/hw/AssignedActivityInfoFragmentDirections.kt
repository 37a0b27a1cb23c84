/*
 * Gives the single navigation action out of the assigned activity instruction screen, which goes
 * to the activities decision screen and carries no arguments.
 */
package com.mivinor.activityinfo.hw

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class AssignedActivityInfoFragmentDirections private constructor() {
  companion object {
    fun actionAssignedActivityInstructionFragmentToNfActivitiesDecisionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_assignedActivityInstructionFragment_to_nfActivitiesDecisionFragment)
  }
}
