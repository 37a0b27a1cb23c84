/*
 * Exposes the argument-free navigation action from the account registration screen to
 * patientRegTosFragment as NavDirections.
 */
package com.mivinor.registration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.mivinor.R

class AccountRegistrationFragmentDirections private constructor() {
    companion object {
        fun actionAccountRegistrationFragmentToPatientRegTosFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_accountRegistrationFragment_to_patientRegTosFragment)
    }
}
