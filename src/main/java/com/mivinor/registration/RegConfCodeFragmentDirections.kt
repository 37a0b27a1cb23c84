/*
 * Builds the navigation requests that leave the confirmation-code screen, one for each of six
 * destinations. Three requests carry arguments, which are packed into a new Bundle each time
 * arguments is read. The other three wrap only an action id in ActionOnlyNavDirections. The
 * private constructor leaves the companion functions as the only entry points. When callers omit a
 * value, the defaults VALIDATION, false and "site" apply.
 */
package com.mivinor.registration

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R
import java.io.Serializable

class RegConfCodeFragmentDirections private constructor() {
  private data class ActionRegConfCodeFragmentToAccountValidationFragment(
    val screenType: ScreenType = ScreenType.VALIDATION
  ) : NavDirections {
    override val actionId: Int = R.id.action_regConfCodeFragment_to_accountValidationFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      // A runtime check on ScreenType's class picks the storage format. Parcelable is chosen over
      // Serializable when both apply. If neither applies, no screenType entry is written and the
      // Bundle stays empty.
      if (Parcelable::class.java.isAssignableFrom(ScreenType::class.java)) {
        result.putParcelable("screenType", this.screenType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ScreenType::class.java)) {
        result.putSerializable("screenType", this.screenType as Serializable)
      }
      return result
    }
  }

  private data class ActionRegConfCodeFragmentToOrganizationSearchFragment(
    val cameFromResend: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_regConfCodeFragment_to_organizationSearchFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putBoolean("cameFromResend", this.cameFromResend)
      return result
    }
  }

  private data class ActionRegConfCodeFragmentToOrganizationSiteSelectionFragment(
    val orgHashId: String,
    val orgName: String,
    val siteLevelName: String? = "site"
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_regConfCodeFragment_to_organizationSiteSelectionFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      // The Bundle keys are snake_case and differ from the property names, so a reader must look
      // up org_hash_id, site_level_name and org_name. A null siteLevelName is not omitted; it is
      // stored as a null string under its key.
      result.putString("org_hash_id", this.orgHashId)
      result.putString("site_level_name", this.siteLevelName)
      result.putString("org_name", this.orgName)
      return result
    }
  }

  companion object {
    fun actionRegConfCodeFragmentToResendConfCodeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_regConfCodeFragment_to_resendConfCodeFragment)

    fun actionRegConfCodeFragmentToAccountValidationFragment(screenType: ScreenType =
        ScreenType.VALIDATION): NavDirections =
        ActionRegConfCodeFragmentToAccountValidationFragment(screenType)

    fun actionRegConfCodeFragmentToOrganizationSearchFragment(cameFromResend: Boolean = false):
        NavDirections = ActionRegConfCodeFragmentToOrganizationSearchFragment(cameFromResend)

    fun actionRegConfCodeFragmentToSelfRegistrationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_regConfCodeFragment_to_selfRegistrationFragment)

    fun actionRegConfCodeFragmentToOrganizationSiteSelectionFragment(
      orgHashId: String,
      orgName: String,
      siteLevelName: String? = "site"
    ): NavDirections =
        ActionRegConfCodeFragmentToOrganizationSiteSelectionFragment(orgHashId, orgName, siteLevelName)

    /**
     * Takes no arguments, so the destination receives an empty argument set from
     * ActionOnlyNavDirections.
     */
    fun actionConfCodeToForceUpdate(): NavDirections = ActionOnlyNavDirections(R.id.action_confCode_to_forceUpdate)
  }
}
