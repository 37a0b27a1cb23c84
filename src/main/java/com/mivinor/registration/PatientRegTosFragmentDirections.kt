/*
 * Builds the navigation requests that leave the patient terms-of-service screen. One request goes
 * to the permissions screen and carries a displayPermissionsOnly flag. The other goes to
 * force-update with no arguments. The private constructor leaves the companion functions as the
 * only entry points.
 */
package com.mivinor.registration

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R

class PatientRegTosFragmentDirections private constructor() {
  private data class ActionPatientRegTosFragmentToPatientRegPermissionsFragment(
    val displayPermissionsOnly: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_patientRegTosFragment_to_patientRegPermissionsFragment

    /**
     * A new Bundle is built on every read. The flag is always written under
     * "displayPermissionsOnly", even when it is false.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putBoolean("displayPermissionsOnly", this.displayPermissionsOnly)
      return result
    }
  }

  companion object {
    fun actionPatientRegTosFragmentToPatientRegPermissionsFragment(displayPermissionsOnly:
        Boolean = false): NavDirections =
        ActionPatientRegTosFragmentToPatientRegPermissionsFragment(displayPermissionsOnly)

    fun actionPatientRegTosFragmentToForceUpdate(): NavDirections =
        ActionOnlyNavDirections(R.id.action_patientRegTosFragment_to_forceUpdate)
  }
}
