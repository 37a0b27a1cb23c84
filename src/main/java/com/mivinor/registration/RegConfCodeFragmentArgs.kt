/*
 * Holds the inviteResent flag for the confirmation-code screen and converts it to and from a
 * Bundle or a SavedStateHandle under the key "inviteResent". Both readers return false when the
 * key is absent.
 */
package com.mivinor.registration

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class RegConfCodeFragmentArgs(
  val inviteResent: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("inviteResent", this.inviteResent)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("inviteResent", this.inviteResent)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RegConfCodeFragmentArgs {
      // The class loader is set before any lookup so that the Bundle unparcels with this class's
      // loader.
      bundle.setClassLoader(RegConfCodeFragmentArgs::class.java.classLoader)
      val __inviteResent : Boolean
      if (bundle.containsKey("inviteResent")) {
        __inviteResent = bundle.getBoolean("inviteResent")
      } else {
        __inviteResent = false
      }
      return RegConfCodeFragmentArgs(__inviteResent)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RegConfCodeFragmentArgs {
      val __inviteResent : Boolean?
      if (savedStateHandle.contains("inviteResent")) {
        __inviteResent = savedStateHandle["inviteResent"]
        // A SavedStateHandle can hold an explicit null under a key, which the Bundle path cannot.
        // Here a key that is present but null is rejected with IllegalArgumentException instead of
        // defaulting to false.
        if (__inviteResent == null) {
          throw IllegalArgumentException("Argument \"inviteResent\" of type boolean does not support null values")
        }
      } else {
        __inviteResent = false
      }
      return RegConfCodeFragmentArgs(__inviteResent)
    }
  }
}
