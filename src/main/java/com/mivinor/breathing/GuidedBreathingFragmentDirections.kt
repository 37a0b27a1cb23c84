/*
 * Builds NavDirections for the two navigation actions leaving the guided breathing screen; each
 * carries only an action id and no arguments.
 */
package com.mivinor.breathing

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class GuidedBreathingFragmentDirections private constructor() {
  companion object {
    /**
     * Uses the same action id the fragment navigates with when an option is tapped.
     */
    fun actionGuidedBreathingFragmentToGuidedBreathingDetailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_guidedBreathingFragment_to_guidedBreathingDetailFragment)

    fun actionGuidedBreathingFragmentToWhatIsGuidedBreathingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_guidedBreathingFragment_to_whatIsGuidedBreathingFragment)
  }
}
