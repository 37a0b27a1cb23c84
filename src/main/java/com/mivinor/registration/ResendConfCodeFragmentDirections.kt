/*
 * Navigation actions leaving the resend screen, each pairing a nav-graph action id with its
 * argument bundle. The private constructor and private data classes leave the companion functions
 * as the only way to build them.
 */
package com.mivinor.registration

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class ResendConfCodeFragmentDirections private constructor() {
  private data class ActionResendConfCodeFragmentToRegConfCodeFragment(
    val inviteResent: Boolean = false
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_resendConfCodeFragment_to_regConfCodeFragment

    /**
     * Built on every read, so each access returns a new Bundle holding the current flag.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The destination reads this value back under the same "inviteResent" key.
        result.putBoolean("inviteResent", this.inviteResent)
        return result
      }
  }

  private data class ActionResendConfCodeFragmentToOrganizationSearchFragment(
    val cameFromResend: Boolean = false
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_resendConfCodeFragment_to_organizationSearchFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("cameFromResend", this.cameFromResend)
        return result
      }
  }

  companion object {
    fun actionResendConfCodeFragmentToRegConfCodeFragment(inviteResent: Boolean = false):
        NavDirections =
        ActionResendConfCodeFragmentToRegConfCodeFragment(inviteResent)

    fun actionResendConfCodeFragmentToOrganizationSearchFragment(cameFromResend: Boolean = false):
        NavDirections =
        ActionResendConfCodeFragmentToOrganizationSearchFragment(cameFromResend)

    /**
     * This action takes no arguments, so ActionOnlyNavDirections carries just the action id.
     */
    fun actionResendConfCodeFragmentToRegNoOrgNoInviteFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_resendConfCodeFragment_to_regNoOrgNoInviteFragment)
  }
}
