/*
 * Supplies the navigation actions that leave the invite-search registration step, as NavDirections
 * the Navigation library reads for a destination action id and an argument Bundle. Two actions
 * carry no arguments; the one toward account validation carries a ScreenType.
 */
package com.mivinor.registration

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R
import java.io.Serializable

class RegNoOrgFindInviteFragmentDirections private constructor() {
  companion object {
    fun actionRegNoOrgFindInviteFragmentToRegNoOrgNoInviteFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_regNoOrgFindInviteFragment_to_regNoOrgNoInviteFragment)

    /**
     * Omitting screenType sends VALIDATION.
     */
    fun actionRegNoOrgFindInviteFragmentToAccountValidationFragment(screenType: ScreenType =
        ScreenType.VALIDATION): NavDirections =
        ActionRegNoOrgFindInviteFragmentToAccountValidationFragment(screenType)

    fun actionNoOrgToForceUpdate(): NavDirections =
        ActionOnlyNavDirections(R.id.action_noOrg_to_forceUpdate)
  }

  private data class ActionRegNoOrgFindInviteFragmentToAccountValidationFragment(val screenType:
      ScreenType = ScreenType.VALIDATION) : NavDirections {
    /**
     * A new Bundle is built on every read.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      // Parcelable is checked before Serializable; if ScreenType implements neither, the Bundle is
      // returned empty.
      if (Parcelable::class.java.isAssignableFrom(ScreenType::class.java)) {
        result.putParcelable("screenType", this.screenType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ScreenType::class.java)) {
        result.putSerializable("screenType", this.screenType as Serializable)
      }
      return result
    }

    override val actionId: Int = R.id.action_regNoOrgFindInviteFragment_to_accountValidationFragment
  }
}
