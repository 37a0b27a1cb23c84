/*
 * Builds the NavDirections for each navigation action that leaves the organization site selection
 * screen. Each one pairs an action id from R with a Bundle of that action's arguments. The
 * companion functions are the entry points. Actions that take arguments return private data
 * classes, and actions without arguments return ActionOnlyNavDirections. Each arguments getter
 * builds a new Bundle on every read, keyed by the argument's name.
 */
package com.mivinor.registration

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R
import java.io.Serializable

class OrganizationSiteSelectionFragmentDirections private constructor() {
  companion object {
    /**
     * If no value is passed, fakeOrgSelected defaults to false, so false is written under
     * "fakeOrgSelected".
     */
    public fun actionOrganizationSiteSelectionFragmentToRegNoOrgFindInviteFragment(fakeOrgSelected: Boolean = false): NavDirections = ActionOrganizationSiteSelectionFragmentToRegNoOrgFindInviteFragment(fakeOrgSelected)

    public fun
        /**
         * If the caller passes nothing, ScreenType.VALIDATION is used.
         */
        actionOrganizationSiteSelectionFragmentToAccountValidationFragment(screenType: ScreenType =
        ScreenType.VALIDATION): NavDirections =
        ActionOrganizationSiteSelectionFragmentToAccountValidationFragment(screenType)

    public fun
        /**
         * orgName has no default, so callers must always pass it explicitly, even when it is null.
         */
        actionOrganizationSiteSelectionFragmentToRegOrgSpecificSupportFragment2(orgName: String?): NavDirections =
        ActionOrganizationSiteSelectionFragmentToRegOrgSpecificSupportFragment2(orgName)

    /**
     * These actions carry no arguments, so ActionOnlyNavDirections supplies only the action id and
     * an empty Bundle.
     */
    public fun actionOrganizationSiteSelectionFragmentToForceUpdateFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_organizationSiteSelectionFragment_to_forceUpdateFragment)

    public fun actionOrganizationSiteSelectionFragmentToRegNoOrgNoInviteFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_organizationSiteSelectionFragment_to_regNoOrgNoInviteFragment)

    public fun actionOrganizationSiteSelectionFragmentToSelfRegistrationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_organizationSiteSelectionFragment_to_selfRegistrationFragment)
  }

  private data class ActionOrganizationSiteSelectionFragmentToRegNoOrgFindInviteFragment(
    public val fakeOrgSelected: Boolean = false
  ) : NavDirections {
    /**
     * The action id is fixed per class, so two instances differ only in fakeOrgSelected.
     */
    public override val actionId: Int =
        R.id.action_organizationSiteSelectionFragment_to_regNoOrgFindInviteFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        result.putBoolean("fakeOrgSelected", this.fakeOrgSelected)
        return result
      }
  }

  private data class ActionOrganizationSiteSelectionFragmentToAccountValidationFragment(
    public val screenType: ScreenType = ScreenType.VALIDATION
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_organizationSiteSelectionFragment_to_accountValidationFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // ScreenType is checked at runtime, first for Parcelable and then for Serializable. If it
        // is neither, the Bundle is returned without a "screenType" entry.
        if (Parcelable::class.java.isAssignableFrom(ScreenType::class.java)) {
          result.putParcelable("screenType", this.screenType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ScreenType::class.java)) {
          result.putSerializable("screenType", this.screenType as Serializable)
        }
        return result
      }
  }

  private data class ActionOrganizationSiteSelectionFragmentToRegOrgSpecificSupportFragment2(
    public val orgName: String?
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_organizationSiteSelectionFragment_to_regOrgSpecificSupportFragment2

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // A null orgName is still stored, so the "orgName" key is present with a null value.
        result.putString("orgName", this.orgName)
        return result
      }
  }
}
