package com.mivinor.registration

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * When the argument is left out, the start screen routes by the link data.
 */
data class RegistrationStartFragmentArgs(
        val displayPermissionsOnly: Boolean = false
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The key must match the one read in fromBundle and fromSavedStateHandle.
        result.putBoolean("displayPermissionsOnly", this.displayPermissionsOnly)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("displayPermissionsOnly", this.displayPermissionsOnly)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RegistrationStartFragmentArgs {
            // The class loader is set on the bundle before any value is read.
            bundle.setClassLoader(RegistrationStartFragmentArgs::class.java.classLoader)
            val __displayPermissionsOnly : Boolean
            // A missing key falls back to false, the same as the constructor default.
            if (bundle.containsKey("displayPermissionsOnly")) {
                __displayPermissionsOnly = bundle.getBoolean("displayPermissionsOnly")
            } else {
                __displayPermissionsOnly = false
            }
            return RegistrationStartFragmentArgs(__displayPermissionsOnly)
        }
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RegistrationStartFragmentArgs {
            val __displayPermissionsOnly : Boolean?
            if (savedStateHandle.contains("displayPermissionsOnly")) {
                __displayPermissionsOnly = savedStateHandle["displayPermissionsOnly"]
                // A key that is present but holds null throws instead of falling back to false.
                if (__displayPermissionsOnly == null) {
                    throw IllegalArgumentException("Argument \"displayPermissionsOnly\" of type boolean does not support null values")
                }
            } else {
                __displayPermissionsOnly = false
            }
            return RegistrationStartFragmentArgs(__displayPermissionsOnly)
        }
    }
}
