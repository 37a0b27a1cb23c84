/*
 * Builds the navigation requests for each action that leaves the organization search screen, each
 * one a fixed action id plus an optional argument Bundle. The companion functions are the only
 * entry point: actions with no arguments return ActionOnlyNavDirections, and the rest return a
 * private data class whose arguments getter writes its fields under string keys. Those keys must
 * match what the destination reads back. For example, org_hash_id, site_level_name and org_name
 * must match what OrganizationSiteSelectionFragmentArgs.fromBundle expects.
 */
package com.mivinor.registration

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mivinor.R
import java.io.Serializable

/**
 * The private constructor means no instance is ever created, so callers reach everything through
 * the companion object.
 */
class OrganizationSearchFragmentDirections private constructor() {

    /**
     * The data class gives value equality, so two requests with the same fakeOrgSelected compare
     * equal.
     */
    private data class ActionOrganizationSearchFragmentToRegNoOrgFindInviteFragment(
        val fakeOrgSelected: Boolean = false
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_organizationSearchFragment_to_regNoOrgFindInviteFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The flag is always written, so the destination finds the key even when the
                // caller relied on the default false.
                result.putBoolean("fakeOrgSelected", this.fakeOrgSelected)
                return result
            }
    }

    private data class ActionOrganizationSearchFragmentToAccountValidationFragment(
        val screenType: ScreenType = ScreenType.VALIDATION
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_organizationSearchFragment_to_accountValidationFragment

        /**
         * Each read builds a fresh Bundle, so editing a returned Bundle never changes a later
         * read.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The storage form is chosen from the ScreenType class: Parcelable is tried first,
                // then Serializable. If ScreenType is neither, no screenType key is written and
                // the Bundle stays empty.
                if (Parcelable::class.java.isAssignableFrom(ScreenType::class.java)) {
                    result.putParcelable("screenType", this.screenType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ScreenType::class.java)) {
                    result.putSerializable("screenType", this.screenType as Serializable)
                }
                return result
            }
    }

    private data class ActionOrganizationSearchFragmentToRegOrgSpecificSupportFragment2(
        val orgName: String?
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_organizationSearchFragment_to_regOrgSpecificSupportFragment2

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A null orgName is still stored, so the key is present with a null value rather
                // than absent.
                result.putString("orgName", this.orgName)
                return result
            }
    }

    /**
     * siteLevelName defaults to "site", but an explicit null passes through and is written as
     * null.
     */
    private data class ActionOrganizationSearchFragmentToOrganizationSiteSelectionFragment(
        val orgHashId: String,
        val orgName: String,
        val siteLevelName: String? = "site"
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_organizationSearchFragment_to_organizationSiteSelectionFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The keys are snake_case and differ from the property names. They are the exact
                // keys OrganizationSiteSelectionFragmentArgs reads, so renaming one here breaks
                // parsing there.
                result.putString("org_hash_id", this.orgHashId)
                result.putString("site_level_name", this.siteLevelName)
                result.putString("org_name", this.orgName)
                return result
            }
    }

    companion object {
        /**
         * ActionOnlyNavDirections carries only the action id, with an empty argument Bundle.
         */
        fun actionOrgSearchToForceUpdate(): NavDirections =
            ActionOnlyNavDirections(R.id.action_orgSearch_to_forceUpdate)

        fun actionOrganizationSearchFragmentToRegNoOrgFindInviteFragment(fakeOrgSelected: Boolean =
                false):
                NavDirections = ActionOrganizationSearchFragmentToRegNoOrgFindInviteFragment(fakeOrgSelected)

        fun actionOrganizationSearchFragmentToAccountValidationFragment(screenType: ScreenType =
                ScreenType.VALIDATION): NavDirections =
            ActionOrganizationSearchFragmentToAccountValidationFragment(screenType)

        fun actionOrganizationSearchFragmentToRegNoOrgNoInviteFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_organizationSearchFragment_to_regNoOrgNoInviteFragment)

        fun actionOrganizationSearchFragmentToRegOrgSpecificSupportFragment2(orgName: String?):
                NavDirections =
            ActionOrganizationSearchFragmentToRegOrgSpecificSupportFragment2(orgName)

        fun organizationSearchFragmentToSelfRegistrationFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.organizationSearchFragment_to_selfRegistrationFragment)

        /**
         * For example, passing ("h1", "X") yields a Bundle with org_hash_id=h1, org_name=X and
         * site_level_name=site.
         */
        fun actionOrganizationSearchFragmentToOrganizationSiteSelectionFragment(
            orgHashId: String,
            orgName: String,
            siteLevelName: String? = "site"
        ): NavDirections =
            ActionOrganizationSearchFragmentToOrganizationSiteSelectionFragment(orgHashId, orgName,
                siteLevelName)

        fun actionOrganizationSearchFragmentToResendConfCodeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_organizationSearchFragment_to_resendConfCodeFragment)
    }
}
