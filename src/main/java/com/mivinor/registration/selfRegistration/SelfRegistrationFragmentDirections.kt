/*
 * Creates the NavDirections used to navigate away from the self-registration screen. Each
 * companion factory returns one of two things: a private data class that pairs a fixed action id
 * with an argument Bundle, or an ActionOnlyNavDirections when the action takes no arguments. The
 * private constructor leaves these factories as the only entry point.
 */
package com.mivinor.registration.selfRegistration

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class SelfRegistrationFragmentDirections private constructor() {
  private data class SelfRegistrationFragmentToOrganizationSearchFragment(
    val cameFromResend: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.selfRegistrationFragment_to_organizationSearchFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key string must match the argument name the destination reads.
        result.putBoolean("cameFromResend", this.cameFromResend)
        return result
      }
  }

  /**
   * siteLevelName defaults to "site" when the caller leaves it out, but an explicit null still
   * overrides that default.
   */
  private data class ActionSelfRegistrationFragmentToOrganizationSiteSelectionFragment(
    val orgHashId: String,
    val orgName: String,
    val siteLevelName: String? = "site"
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_selfRegistrationFragment_to_organizationSiteSelectionFragment

    /**
     * Builds a new Bundle on every read. The keys are snake_case, unlike the property names, and
     * siteLevelName is stored even when it is null.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("org_hash_id", this.orgHashId)
        result.putString("site_level_name", this.siteLevelName)
        result.putString("org_name", this.orgName)
        return result
      }
  }

  private data class ActionSelfRegistrationFragmentToPatientRegPermissionsFragment(
    val displayPermissionsOnly: Boolean = false
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_selfRegistrationFragment_to_patientRegPermissionsFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("displayPermissionsOnly", this.displayPermissionsOnly)
        return result
      }
  }

  companion object {
    /**
     * Returns only the NavDirections interface, so callers cannot read or copy the private data
     * class's fields.
     */
    fun selfRegistrationFragmentToOrganizationSearchFragment(cameFromResend: Boolean = false): NavDirections =
        SelfRegistrationFragmentToOrganizationSearchFragment(cameFromResend)

    fun actionSelfRegistrationFragmentToOrganizationSiteSelectionFragment(
      orgHashId: String,
      orgName: String,
      siteLevelName: String? = "site"
    ):
      NavDirections =
        ActionSelfRegistrationFragmentToOrganizationSiteSelectionFragment(orgHashId, orgName,
        siteLevelName)

    /**
     * Navigates back to the self-registration screen itself and carries no arguments.
     */
    fun actionSelfRegistrationFragmentSelf(): NavDirections =
        ActionOnlyNavDirections(R.id.action_selfRegistrationFragment_self)

    fun actionSelfRegistrationFragmentToPatientRegPermissionsFragment(displayPermissionsOnly: Boolean
        = false): NavDirections =
        ActionSelfRegistrationFragmentToPatientRegPermissionsFragment(displayPermissionsOnly)

    fun actionSelfRegistrationFragmentToRegNoOrgNoInviteFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_selfRegistrationFragment_to_regNoOrgNoInviteFragment)
  }
}
