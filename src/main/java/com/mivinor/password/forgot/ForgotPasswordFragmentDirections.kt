/*
 * Builds NavDirections for the two actions leaving the reset-method screen; each carries only its
 * action id, no arguments.
 */
package com.mivinor.password.forgot

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class ForgotPasswordFragmentDirections private constructor() {
  companion object {
    fun textResetAction(): NavDirections = ActionOnlyNavDirections(R.id.text_reset_action)

    fun emailResetAction(): NavDirections = ActionOnlyNavDirections(R.id.email_reset_action)
  }
}
