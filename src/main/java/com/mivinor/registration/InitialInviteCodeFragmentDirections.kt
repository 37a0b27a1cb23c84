/*
 * Builds NavDirections objects for the three actions that leave the invite-code screen. Each is an
 * action id paired with a Bundle of its arguments. Two actions carry one Boolean each, built on
 * demand from private data classes. The resend action takes no arguments.
 */
package com.mivinor.registration

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class InitialInviteCodeFragmentDirections private constructor() {
    /**
     * Data class equality compares the flag, so two instances with the same value are equal.
     */
    private data class ActionInviteCodeSelectionFragmentToRegConfCodeFragment(val inviteResent: Boolean = false) : NavDirections {
        override val actionId = R.id.action_inviteCodeSelectionFragment_to_regConfCodeFragment

        /**
         * A getter, so every read builds a fresh Bundle. The key must match the argument name the
         * destination reads.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putBoolean("inviteResent", this.inviteResent)
            return result
        }
    }

    private data class ActionInviteCodeSelectionFragmentToOrganizationSearchFragment(val cameFromResend: Boolean = false) : NavDirections {
        override val actionId = R.id.action_inviteCodeSelectionFragment_to_organizationSearchFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putBoolean("cameFromResend", this.cameFromResend)
            return result
        }
    }

    companion object {
        fun actionInviteCodeSelectionFragmentToRegConfCodeFragment(inviteResent: Boolean = false): NavDirections = ActionInviteCodeSelectionFragmentToRegConfCodeFragment(
            inviteResent)

        /**
         * No arguments are sent, so a plain ActionOnlyNavDirections is enough.
         */
        fun actionInviteCodeSelectionFragmentToResendConfCodeFragment(): NavDirections = ActionOnlyNavDirections(
            R.id.action_inviteCodeSelectionFragment_to_resendConfCodeFragment)

        /**
         * Builds the same action the "no" button navigates by id, but also sends the flag. The key
         * matches the one read by OrganizationSearchFragmentArgs.fromBundle.
         */
        fun actionInviteCodeSelectionFragmentToOrganizationSearchFragment(cameFromResend: Boolean =
                false):
                NavDirections = ActionInviteCodeSelectionFragmentToOrganizationSearchFragment(cameFromResend)
    }
}
