/*
 * Routes the user out of the registration start screen as soon as it is created, choosing the next
 * destination without showing anything here. onCreate checks, in a fixed priority order, a
 * permissions-only navigation argument, then an access code, a unit hash id or an org hash id held
 * by BranchHelper. For each case it asks the activity-scoped AccountRegViewModel for data and
 * observes the result to decide where to navigate. Only the first matching case is handled, since
 * each branch returns early. With none of them set, it falls through to invite code selection.
 */
package com.mivinor.registration

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.navArgs
import com.mivinor.R
import com.mivinor.activities.LoginActivity
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.BranchHelper
import com.mivinor.helpers.navigateSafe
import com.mivinor.views.CoverView

class RegistrationStartFragment : Fragment() {

    val args: RegistrationStartFragmentArgs by navArgs()

    /**
     * Scoped to the host activity, so the same instance and its LiveData are shared with the other
     * registration fragments of that activity.
     */
    private val accountRegViewModel: AccountRegViewModel by activityViewModels()

    /**
     * Set to true once any non-null support link is emitted and never reset here; only the unit
     * hash branch reads it, to pick between the support screen and account validation.
     */
    private var supportLinkAvailable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pops this start fragment inclusively, so Back from the target does not return to this
        // routing screen; the navigations that omit it leave this fragment on the back stack.
        val popOptions = NavOptions.Builder()
            .setPopUpTo(R.id.registrationStartFragment, true)
            .build()

        // A permissions-only entry skips all link handling and observers below.
        if (args.displayPermissionsOnly) {
            val action =
                RegistrationStartFragmentDirections.actionRegistrationStartFragmentToPatientRegPermissionsFragment()
            navigateSafe(action, popOptions)
            return
        }

        // Registered before any request is made, but the flag only reflects emissions delivered
        // before a validation result is handled.
        accountRegViewModel.validationSupportLink.observe(this) {
            if (it != null) {
                supportLinkAvailable = true
            }
        }

        // if user is coming from branch link, get the Org/Site info
        val intent = requireActivity().intent
        // The access code wins over unit and org hash ids; it is trimmed before it is sent.
        if (BranchHelper.getAccessCode() != null) {
            accountRegViewModel.getInviteCodeInformation(BranchHelper.getAccessCode()!!.trim(), true)

            // A null result means no org or site could be resolved, so the user goes to the
            // no-org/no-invite screen instead of site selection.
            accountRegViewModel.displayOrgSiteSelection.observe(this) { orgSearchSiteData ->
                CoverView.hide()
                if (orgSearchSiteData != null) {
                    navigateSafe(
                        R.id.action_registrationStartFragment_to_organizationSiteSelectionFragment,
                        bundleOf(
                            "org_hash_id" to orgSearchSiteData.hash_id,
                            "site_level_name" to orgSearchSiteData.custom_site_name,
                            "org_name" to orgSearchSiteData.name
                        )
                    )
                } else {
                    navigateSafe(R.id.action_registrationStartFragment_to_regNoOrgNoInviteFragment)
                }
            }

            accountRegViewModel.validationData.observe(this) { data ->
                CoverView.hide()
                // Both the access code and the unit hash branches observe validationData, but only
                // one branch registers, because each returns early.
                when (data.status) {
                    ValidationStatus.SUCCESS -> {
                        AnalyticLogger.logEvent(
                            AnalyticEventName.validation_screen,
                            AnalyticContentType.enter_branch,
                            "validation"
                        )
                        // Self sign-up pages are used only when self sign-up is on and the list is
                        // non-empty; for example, isSelfSignUp true with an empty list goes to
                        // account validation instead.
                        val pages =
                            if (data.isSelfSignUp && !data.selfSignUpPages.isNullOrEmpty()) {
                                data.selfSignUpPages
                            } else null
                        if (pages != null) {
                            navigateSafe(
                                R.id.action_registrationStartFragment_to_selfRegistrationFragment,
                                bundleOf(
                                    "arg_registration_pages" to data.selfSignUpPages,
                                    "arg_org_hash_id" to data.orgHashId,
                                    "arg_unified_self_sign_up" to data.shouldUseUnifiedSelfSignUp,
                                    "arg_is_military" to data.isMilitary,
                                    "arg_unit_hash_id" to data.unitHashId
                                )
                            )
                        } else {
                            //continue the flow
                            navigateSafe(
                                RegistrationStartFragmentDirections.actionRegistrationStartFragmentToAccountValidationFragment(),
                                popOptions
                            )
                        }
                    }
                    // A required app update overrides the rest of the flow.
                    ValidationStatus.FORCE_UPDATE -> {
                        navigateSafe(R.id.action_regStart_to_forceUpdate)
                    }
                    else -> {
                        // Any other status sends the user to enter an invite code manually,
                        // removing this screen from the back stack.
                        navigateSafe(
                            RegistrationStartFragmentDirections.actionRegistrationStartFragmentToInviteCodeSelectionFragment(),
                            popOptions
                        )
                    }
                }
            }
            return
        }

        if (BranchHelper.getUnitHashId() != null) {
            // The request always uses the "site_invite_code" registration code type, together with
            // whatever ids BranchHelper holds.
            accountRegViewModel.getAccountValidationFields(
                unitHashId = BranchHelper.getUnitHashId(),
                mivinorId = BranchHelper.getMivinorId(),
                externalPatientId = BranchHelper.getExternalPatientId(),
                registrationCodeType = "site_invite_code"
            )
            accountRegViewModel.validationData.observe(this) { data ->
                if (data.status == ValidationStatus.SUCCESS) {
                    val pages = if (data.isSelfSignUp && !data.selfSignUpPages.isNullOrEmpty()) {
                        data.selfSignUpPages
                    } else null
                    if (pages != null) {
                        navigateSafe(
                            R.id.action_registrationStartFragment_to_selfRegistrationFragment,
                            bundleOf(
                                "arg_registration_pages" to data.selfSignUpPages,
                                "arg_org_hash_id" to data.orgHashId,
                                "arg_unit_hash_id" to data.unitHashId,
                                "arg_unified_self_sign_up" to data.shouldUseUnifiedSelfSignUp,
                                "arg_is_military" to data.isMilitary
                            )
                        )
                    } else {
                        //continue the flow
                        if (supportLinkAvailable) {
                            // Opens the organization-specific support screen with "organization"
                            // as its argument.
                            val action =
                                RegistrationStartFragmentDirections.actionRegistrationStartFragmentToRegOrgSpecificSupportFragment2(
                                    "organization"
                                )
                            navigateSafe(action)
                        } else {
                            navigateSafe(R.id.action_registrationStartFragment_to_accountValidationFragment)
                        }
                    }
                } else if (data.status == ValidationStatus.REDIRECT_TO_ORG_SEARCH) {
                    // This status sends the user to search for an organization by hand.
                    navigateSafe(
                        RegistrationStartFragmentDirections.actionRegistrationStartFragmentToOrganizationSearchFragment(),
                        popOptions
                    )
                } else {
                    //Error
                    Log.d("RegistrationStartFragment",
                        getString(R.string.registration_start_fragment_unit_hash_failure)
                    )
                    // Any status other than SUCCESS or REDIRECT_TO_ORG_SEARCH ends registration:
                    // it logs the failure, opens LoginActivity and finishes the host activity.
                    startActivity(Intent(requireContext(), LoginActivity::class.java))
                    requireActivity().finish()
                }
            }
            return
        }

        if (BranchHelper.getOrgHashId() != null) {
            accountRegViewModel.getNonRegisterOrgSiteList(
                BranchHelper.getOrgHashId() ?: "", BranchHelper.getClientType()
            ).observe(this) { orgSearchResults ->
                val orgHashID = orgSearchResults.org_data[0].hash_id

                // Falls back to "Organization" when no unique registration flow name is returned,
                // and to the site string resource when no custom site name is set.
                val displayName =
                    orgSearchResults.unique_registration_flow_data?.name ?: "Organization"
                val siteLevelName = orgSearchResults.org_data[0].customSiteName ?: getString(R.string.site)
                val action =
                    RegistrationStartFragmentDirections.actionRegistrationStartFragmentToOrganizationSiteSelectionFragment(
                        orghashid = orgHashID,
                        orgnamekey = displayName,
                        sitelevelnamekey = siteLevelName
                    )
                navigateSafe(action)
            }
            return
        }

        // Default when no permissions flag or link data is present: manual invite code entry,
        // popping this screen.
        navigateSafe(
            RegistrationStartFragmentDirections.actionRegistrationStartFragmentToInviteCodeSelectionFragment(),
            popOptions
        )
    }
}
