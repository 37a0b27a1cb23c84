/*
 * Provides one argument-free navigation action from the no-invite registration step, identified
 * only by its action id and carrying an empty argument set.
 */
package com.mivinor.registration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class RegNoOrgNoInviteFragmentDirections private constructor() {
  companion object {
    fun actionRegNoOrgNoInviteFragmentToRegNoOrgCSFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_regNoOrgNoInviteFragment_to_regNoOrgCSFragment)
  }
}
