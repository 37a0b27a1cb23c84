/*
 * Holds the single Boolean argument of the organization search screen. It converts the argument to
 * and from a Bundle or a SavedStateHandle, always under the key "cameFromResend". When the key is
 * missing, both readers fall back to false. The SavedStateHandle reader throws if the key is
 * present but stored as null.
 */
package com.mivinor.registration

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class OrganizationSearchFragmentArgs(
  val cameFromResend: Boolean = false
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("cameFromResend", this.cameFromResend)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("cameFromResend", this.cameFromResend)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OrganizationSearchFragmentArgs {
      // The class loader is set on the Bundle before any value is read from it.
      bundle.setClassLoader(OrganizationSearchFragmentArgs::class.java.classLoader)
      val __cameFromResend : Boolean
      // A missing key gives false, so a navigation by raw action id with no Bundle still produces
      // valid args.
      if (bundle.containsKey("cameFromResend")) {
        __cameFromResend = bundle.getBoolean("cameFromResend")
      } else {
        __cameFromResend = false
      }
      return OrganizationSearchFragmentArgs(__cameFromResend)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OrganizationSearchFragmentArgs {
      val __cameFromResend : Boolean?
      if (savedStateHandle.contains("cameFromResend")) {
        __cameFromResend = savedStateHandle["cameFromResend"]
        // A key holding null is rejected, while a missing key falls back to false. This keeps the
        // non-null Boolean constructor argument satisfied.
        if (__cameFromResend == null) {
          throw IllegalArgumentException("Argument \"cameFromResend\" of type boolean does not support null values")
        }
      } else {
        __cameFromResend = false
      }
      return OrganizationSearchFragmentArgs(__cameFromResend)
    }
  }
}
