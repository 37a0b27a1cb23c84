/*
 * Builds argument-free navigation directions for the success_registered action.
 */
package com.mivinor.password.forgot.text

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class TextResetFragmentDirections private constructor() {
  companion object {
    fun successRegistered(): NavDirections = ActionOnlyNavDirections(R.id.success_registered)
  }
}
