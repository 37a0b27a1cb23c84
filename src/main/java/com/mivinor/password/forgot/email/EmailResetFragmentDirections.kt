/*
 * Supplies the argument-free success_registered action for the email screen. The private
 * constructor leaves the companion factory as the only entry point.
 */
package com.mivinor.password.forgot.email

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class EmailResetFragmentDirections private constructor() {
    companion object {
        fun successRegistered(): NavDirections = ActionOnlyNavDirections(R.id.success_registered)
    }
}
