/*
 * Builds the navigation actions that leave the registration start screen. Each companion function
 * returns a NavDirections whose actionId names the destination and whose arguments bundle carries
 * that action's values under the keys the destination reads; actions without values use
 * ActionOnlyNavDirections. The argument holders are private data classes, so callers see only
 * NavDirections, and two holders with equal values compare equal.
 */
package com.mivinor.registration

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R
import java.io.Serializable

/**
 * The private constructor leaves the companion functions as the only way to get these actions.
 */
class RegistrationStartFragmentDirections private constructor() {
  private data class ActionRegistrationStartFragmentToAccountValidationFragment(
    public val screenType: ScreenType = ScreenType.VALIDATION
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_registrationStartFragment_to_accountValidationFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // ScreenType is put as Parcelable if it is one, else as Serializable; if it is neither,
        // the bundle carries no screenType at all.
        if (Parcelable::class.java.isAssignableFrom(ScreenType::class.java)) {
          result.putParcelable("screenType", this.screenType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ScreenType::class.java)) {
          result.putSerializable("screenType", this.screenType as Serializable)
        }
        return result
      }
  }

  private data class ActionRegistrationStartFragmentToOrganizationSearchFragment(
    public val cameFromResend: Boolean = false
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_registrationStartFragment_to_organizationSearchFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // Always written, so the destination sees false rather than a missing key when the default
        // is kept.
        result.putBoolean("cameFromResend", this.cameFromResend)
        return result
      }
  }

  private data class ActionRegistrationStartFragmentToOrganizationSiteSelectionFragment(
    public val orghashid: String,
    public val orgnamekey: String,
    public val sitelevelnamekey: String? = "site"
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_registrationStartFragment_to_organizationSiteSelectionFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // The keys are the ones OrganizationSiteSelectionFragmentArgs reads.
        result.putString("org_hash_id", this.orghashid)
        // A null sitelevelnamekey is stored as a null string; the default "site" applies only when
        // the argument is left out.
        result.putString("site_level_name", this.sitelevelnamekey)
        result.putString("org_name", this.orgnamekey)
        return result
      }
  }

  private data class ActionRegistrationStartFragmentToRegOrgSpecificSupportFragment2(
    public val orgName: String?
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_registrationStartFragment_to_regOrgSpecificSupportFragment2

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // A null orgName is stored as is; RegOrgSpecificSupportFragment then shows its message
        // with an empty name.
        result.putString("orgName", this.orgName)
        return result
      }
  }

  companion object {
    /**
     * No arguments: ActionOnlyNavDirections hands the destination an empty bundle.
     */
    public fun actionRegistrationStartFragmentToPatientRegPermissionsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_registrationStartFragment_to_patientRegPermissionsFragment)

    public fun actionRegistrationStartFragmentToInviteCodeSelectionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_registrationStartFragment_to_inviteCodeSelectionFragment)

    /**
     * The screen type defaults to VALIDATION when the caller gives none.
     */
    public fun actionRegistrationStartFragmentToAccountValidationFragment(screenType: ScreenType =
        ScreenType.VALIDATION): NavDirections =
        ActionRegistrationStartFragmentToAccountValidationFragment(screenType)

    public fun actionRegistrationStartFragmentToOrganizationSearchFragment(cameFromResend: Boolean =
        false): NavDirections =
        ActionRegistrationStartFragmentToOrganizationSearchFragment(cameFromResend)

    /**
     * orghashid and orgnamekey are required; sitelevelnamekey may be left out or passed as null.
     */
    public fun actionRegistrationStartFragmentToOrganizationSiteSelectionFragment(
      orghashid: String,
      orgnamekey: String,
      sitelevelnamekey: String? = "site"
    ): NavDirections = ActionRegistrationStartFragmentToOrganizationSiteSelectionFragment(orghashid,
        orgnamekey, sitelevelnamekey)

    public fun actionRegistrationStartFragmentToRegOrgSpecificSupportFragment2(orgName: String?):
        NavDirections = ActionRegistrationStartFragmentToRegOrgSpecificSupportFragment2(orgName)
  }
}
