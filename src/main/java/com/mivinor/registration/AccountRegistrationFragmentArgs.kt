/*
 * Holds the screen's single navigation argument, screenType, which defaults to REGISTRATION, and
 * converts it to and from a Bundle or a SavedStateHandle under the key "screenType". When writing,
 * a runtime check on which interface ScreenType implements chooses between Parcelable and
 * Serializable storage. If ScreenType implements neither, nothing is written. When reading, a
 * missing key yields the default, a stored null throws IllegalArgumentException, and a type that
 * implements neither interface throws UnsupportedOperationException.
 */
package com.mivinor.registration

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import java.io.Serializable

data class AccountRegistrationFragmentArgs(
    val screenType: ScreenType = ScreenType.REGISTRATION
) : NavArgs {
    /**
     * The casts cannot be proven statically, so the warning is suppressed; the isAssignableFrom
     * checks guard them at runtime.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a type that implements both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(ScreenType::class.java)) {
            result.putParcelable("screenType", this.screenType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ScreenType::class.java)) {
            result.putSerializable("screenType", this.screenType as Serializable)
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(ScreenType::class.java)) {
            result.set("screenType", this.screenType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ScreenType::class.java)) {
            result.set("screenType", this.screenType as Serializable)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccountRegistrationFragmentArgs {
            // Lets the Bundle find app classes when it unparcels the stored value.
            bundle.classLoader = AccountRegistrationFragmentArgs::class.java.classLoader
            val __screenType : ScreenType?
            if (bundle.containsKey("screenType")) {
                if (Parcelable::class.java.isAssignableFrom(ScreenType::class.java) ||
                        Serializable::class.java.isAssignableFrom(ScreenType::class.java)) {
                    // The value comes back untyped and is cast; a present key holding null is
                    // rejected just below.
                    __screenType = bundle.get("screenType") as ScreenType?
                    if (__screenType == null) {
                        throw IllegalArgumentException("Argument \"screenType\" is marked as non-null "
                                + "but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(ScreenType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // An absent key, for example an empty Bundle, yields REGISTRATION, matching the
                // constructor default.
                __screenType = ScreenType.REGISTRATION
            }
            return AccountRegistrationFragmentArgs(__screenType)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AccountRegistrationFragmentArgs {
            val __screenType : ScreenType?
            if (savedStateHandle.contains("screenType")) {
                if (Parcelable::class.java.isAssignableFrom(ScreenType::class.java) ||
                        Serializable::class.java.isAssignableFrom(ScreenType::class.java)) {
                    // Follows the same rules as fromBundle: present-but-null throws, and an absent
                    // key falls back to REGISTRATION.
                    __screenType = savedStateHandle.get<ScreenType?>("screenType")
                    if (__screenType == null) {
                        throw IllegalArgumentException("Argument \"screenType\" is marked as non-null " +
                                "but was passed a null value")
                    }
                } else {
                    throw UnsupportedOperationException(ScreenType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __screenType = ScreenType.REGISTRATION
            }
            return AccountRegistrationFragmentArgs(__screenType)
        }
    }
}
