/*
 * Supplies the NavDirections for this fragment's success action, which needs no arguments, for
 * navigation calls.
 */
package com.mivinor.password.reset

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class ResetPasswordVerificationFragmentDirections private constructor()
    {
        companion object {
            fun successAction(): NavDirections {
                return ActionOnlyNavDirections(R.id.success_action)
            }
        }
}
