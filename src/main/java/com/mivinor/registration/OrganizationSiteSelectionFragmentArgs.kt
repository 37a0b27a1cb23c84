/*
 * Holds the arguments of the organization site selection screen and converts them to and from a
 * Bundle or SavedStateHandle, using the keys org_hash_id, org_name and site_level_name. Both
 * parsers apply the same rules. org_hash_id and org_name must be present and non-null or an
 * IllegalArgumentException is thrown. site_level_name falls back to "site" only when its key is
 * absent. Both writers put all three keys, so parsing their output gives back an equal object.
 */
package com.mivinor.registration

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class OrganizationSiteSelectionFragmentArgs(
    val orgHashId: String,
    val orgName: String,
    val siteLevelName: String? = "site"
) : NavArgs {
    /**
     * siteLevelName is written even when null, so fromBundle later finds the key and keeps null
     * instead of substituting "site".
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("org_hash_id", this.orgHashId)
        result.putString("site_level_name", this.siteLevelName)
        result.putString("org_name", this.orgName)
        return result
    }

    /**
     * This uses the same keys as toBundle, so fromSavedStateHandle can read the result back.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("org_hash_id", this.orgHashId)
        result.set("site_level_name", this.siteLevelName)
        result.set("org_name", this.orgName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OrganizationSiteSelectionFragmentArgs {
            // This sets the loader the Bundle uses to unparcel its contents, before any value is
            // read.
            bundle.setClassLoader(OrganizationSiteSelectionFragmentArgs::class.java.classLoader)
            val __orgHashId : String?
            if (bundle.containsKey("org_hash_id")) {
                __orgHashId = bundle.getString("org_hash_id")
                if (__orgHashId == null) {
                    throw IllegalArgumentException("Argument \"org_hash_id\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"org_hash_id\" is missing and does not have an android:defaultValue")
            }
            val __siteLevelName : String?
            if (bundle.containsKey("site_level_name")) {
                __siteLevelName = bundle.getString("site_level_name")
            } else {
                __siteLevelName = "site"
            }
            val __orgName : String?
            if (bundle.containsKey("org_name")) {
                __orgName = bundle.getString("org_name")
                if (__orgName == null) {
                    throw IllegalArgumentException("Argument \"org_name\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"org_name\" is missing and does not have an android:defaultValue")
            }
            // The constructor takes (orgHashId, orgName, siteLevelName), which is not the order
            // the keys were read.
            return OrganizationSiteSelectionFragmentArgs(__orgHashId, __orgName, __siteLevelName)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OrganizationSiteSelectionFragmentArgs {
            val __orgHashId : String?
            if (savedStateHandle.contains("org_hash_id")) {
                // The generic get is resolved to String? by the declared type of __orgHashId.
                __orgHashId = savedStateHandle["org_hash_id"]
                if (__orgHashId == null) {
                    throw IllegalArgumentException("Argument \"org_hash_id\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"org_hash_id\" is missing and does not have an android:defaultValue")
            }
            val __siteLevelName : String?
            if (savedStateHandle.contains("site_level_name")) {
                // This follows the same rule as fromBundle: a present null stays null, and only a
                // missing key gets "site".
                __siteLevelName = savedStateHandle["site_level_name"]
            } else {
                __siteLevelName = "site"
            }
            val __orgName : String?
            if (savedStateHandle.contains("org_name")) {
                __orgName = savedStateHandle["org_name"]
                if (__orgName == null) {
                    throw IllegalArgumentException("Argument \"org_name\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"org_name\" is missing and does not have an android:defaultValue")
            }
            return OrganizationSiteSelectionFragmentArgs(__orgHashId, __orgName, __siteLevelName)
        }
    }
}
