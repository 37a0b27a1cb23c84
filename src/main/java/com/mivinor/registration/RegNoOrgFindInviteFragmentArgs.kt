/*
 * Holds the single navigation argument of RegNoOrgFindInviteFragment, fakeOrgSelected. It converts
 * that argument to and from a Bundle or a SavedStateHandle under the key "fakeOrgSelected", and
 * both readers fall back to false when the key is absent.
 */
package com.mivinor.registration

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class RegNoOrgFindInviteFragmentArgs(
  val fakeOrgSelected: Boolean = false,
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("fakeOrgSelected", this.fakeOrgSelected)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result["fakeOrgSelected"] = this.fakeOrgSelected
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RegNoOrgFindInviteFragmentArgs {
      bundle.setClassLoader(RegNoOrgFindInviteFragmentArgs::class.java.classLoader)
      val __fakeOrgSelected : Boolean
      // getBoolean is only consulted when the key exists, so a missing key yields the default of
      // false.
      if (bundle.containsKey("fakeOrgSelected")) {
        __fakeOrgSelected = bundle.getBoolean("fakeOrgSelected")
      } else {
        __fakeOrgSelected = false
      }
      return RegNoOrgFindInviteFragmentArgs(__fakeOrgSelected)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RegNoOrgFindInviteFragmentArgs {
      val __fakeOrgSelected : Boolean?
      if (savedStateHandle.contains("fakeOrgSelected")) {
        // A key that is present but holds null is rejected rather than defaulted, because the
        // field is a non-null Boolean.
        __fakeOrgSelected = savedStateHandle["fakeOrgSelected"]
        if (__fakeOrgSelected == null) {
          throw IllegalArgumentException("Argument \"fakeOrgSelected\" of type boolean does not support null values")
        }
      } else {
        __fakeOrgSelected = false
      }
      return RegNoOrgFindInviteFragmentArgs(__fakeOrgSelected)
    }
  }
}
