/*
 * Lets the user search organizations by name, pick one, and then routes registration to the next
 * screen based on what the server reports for that pick. Typing reaches onSearchTextChanged, which
 * asks UnitSearchViewModel to search; results come back through orgDataListFromSearch into the
 * list adapter. Choosing a row via onOrgSelected stores selectedOrgData and enables Next. Next
 * either first checks how many sites the org has or goes straight to navigateToNextPage, which
 * asks the activity-scoped AccountRegViewModel for validation fields and navigates by the returned
 * status. Scrolling drives the shared header elevation and a bottom shadow.
 */
package com.mivinor.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.OnFirstAccessibilityFocusRunner
import com.mivinor.helpers.dpToPx
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.navigateSafe
import com.mivinor.helpers.setOnSingleClickListener
import com.mivinor.registration.model.OrgData
import com.mivinor.registration.viewmodel.OrgSitesCountValidation
import com.mivinor.registration.viewmodel.UnitSearchViewModel
import com.mivinor.views.NFButton

class OrganizationSearchFragment : Fragment(), OrgSearchListener {
    private val unitSearchViewModel: UnitSearchViewModel by viewModels()
    /**
     * Scoped to the activity, so other registration screens see the same validation data, support
     * link and header elevation.
     */
    private val accountRegViewModel: AccountRegViewModel by activityViewModels()

    private val args: OrganizationSearchFragmentArgs by navArgs()
    /**
     * Assigned in onViewCreated; the listener callbacks use it, so they must not run before the
     * view is created.
     */
    private lateinit var orgSearchDataAdapter: OrgSearchDataAdapter
    //selected org data
    private var selectedOrgData: OrgData? = null
    /**
     * Sent with both the screen-view and Next-button analytics events.
     */
    private val screenId = "org_selection"
    private var supportLinkAvailable = false

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_org_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        orgSearchDataAdapter = OrgSearchDataAdapter(this)
        val orgSearchHeaderAdapter = OrgSearchHeaderAdapter(this)
        // The header adapter's rows come first, then the search results, and both adapters get
        // this fragment as their OrgSearchListener.
        val concatAdapter = ConcatAdapter(orgSearchHeaderAdapter, orgSearchDataAdapter)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = concatAdapter

        // Log Analytics
        AnalyticLogger.logEvent(AnalyticEventName.signup, AnalyticContentType.view_screen, screenId)

        // Next Button
        val nextButton = requireView().findViewById<NFButton>(R.id.next_button)
        nextButton.setOnSingleClickListener {
            // Log Analytics
            val eventBundle = Bundle().apply {
                putString(AnalyticFieldName.content_type, AnalyticContentType.select)
                putString(AnalyticFieldName.screen_id, screenId)
                putString(AnalyticFieldName.type, AnalyticType.dropdown)
                putString(AnalyticFieldName.org_name, selectedOrgData?.name)
            }
            AnalyticLogger.logEvent(AnalyticEventName.signup, eventBundle)

            // The == true check treats a null selection or a null flag as no sites. Orgs with
            // sites wait for the site-count result observed below; the rest go straight on.
            if (selectedOrgData?.isSitesAssociated == true) {
                selectedOrgData?.hash_id?.let { unitSearchViewModel.validateOrgSitesAreMoreThanOne(it) }
            } else {
                LaunchDarklyHelper.setOrgPreRegistration(selectedOrgData?.orgHashId)
                navigateToNextPage()
            }
        }

        // Cant Find Button
        val cantFindButton = requireView().findViewById<Button>(R.id.cant_find_button)
        cantFindButton.setOnSingleClickListener {
            navigateSafe(R.id.action_organizationSearchFragment_to_resendConfCodeFragment)
        }

        // A null list from onSearchTextChanged clears the rows the same way a search result
        // replaces them.
        unitSearchViewModel.orgDataListFromSearch.observe(viewLifecycleOwner) {
            orgSearchDataAdapter.submitList(it)
        }

        unitSearchViewModel.orgSitesAreMoreThanOne.observe(viewLifecycleOwner) {
            when (it) {
                OrgSitesCountValidation.NotValidated -> {
                    //do nothing
                }
                // The user stays on this screen and can tap Next again.
                OrgSitesCountValidation.ValidationError -> {
                    Snackbar.make(requireView(),getString(R.string.organization_search_error), Snackbar.LENGTH_SHORT).show()
                }
                is OrgSitesCountValidation.ValidationSuccess -> {
                    // When there are several sites, the user picks one on the site-selection
                    // screen, which gets the org hash, custom site label and name.
                    if (it.moreThanOne) {
                        navigateSafe(
                            R.id.action_organizationSearchFragment_to_organizationSiteSelectionFragment,
                            bundleOf(
                                "org_hash_id" to selectedOrgData?.hash_id,
                                "site_level_name" to selectedOrgData?.customSiteName,
                                "org_name" to selectedOrgData?.name
                            )
                        )
                    } else {
                        // Otherwise the first returned entry replaces the selection, so
                        // navigateToNextPage sends that entry's hash_id instead of the org's.
                        selectedOrgData = it.unitDataList[0]
                        navigateToNextPage()
                    }
                }
            }
        }

        accountRegViewModel.validationSupportLink.observe(viewLifecycleOwner) {
            // Once any non-null link arrives the flag stays true; a later null does not reset it.
            if (it != null) supportLinkAvailable = true
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // Running total of the vertical deltas since the listener was added, used as an offset
            // from the top.
            var currentScrollPosition: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                this.currentScrollPosition += dy

                // For example, scrolling down 40 px and back up 40 px gives 0, so the header goes
                // flat again; any other total gives it a 5 dp elevation.
                if (this.currentScrollPosition == 0) {
                    accountRegViewModel.setHeaderElevation(0f)
                } else {
                    val headerElevation = dpToPx(5f, requireContext())
                    accountRegViewModel.setHeaderElevation(headerElevation.toFloat())
                }
            }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) false means the list is at its bottom, so the shadow is
                // hidden once scrolling settles there and shown again on any later scroll.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility =
                        View.INVISIBLE
                } else if (requireView().findViewById<View>(R.id.shadow_bottom_layout)
                        .isInvisible
                ) {
                    requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility =
                        View.VISIBLE
                }
            }
        })
    }

    private fun navigateToNextPage() {
        // Captured before the request so that the observer below can tell the cached value apart
        // from the new response.
        val previousValidationData = accountRegViewModel.validationData.value
        // Only the org hash id and the source label are sent; the result arrives later through
        // validationData.
        accountRegViewModel.getAccountValidationFields(null, null, null, selectedOrgData?.hash_id, null, null, null, false, null, "org_or_site_invite_code")

        // Drops any observer left from an earlier Next tap on this view, so repeated taps do not
        // stack up observers that each navigate.
        accountRegViewModel.validationData.removeObservers(viewLifecycleOwner)
        // A LiveData re-observed replays its current value at once; the identity check skips that
        // old object so only a fresh response navigates.
        accountRegViewModel.validationData.observe(viewLifecycleOwner) { validationData ->
            if (previousValidationData != null && validationData === previousValidationData) return@observe
            when (validationData.status) {
                ValidationStatus.SUCCESS -> {
                    // Self sign-up is used only when the server also returns at least one page to
                    // show.
                    if (validationData.isSelfSignUp && !validationData.selfSignUpPages.isNullOrEmpty()) {
                        navigateSafe(R.id.organizationSearchFragment_to_selfRegistrationFragment, bundleOf(
                            "arg_registration_pages" to validationData.selfSignUpPages,
                            "arg_org_hash_id" to selectedOrgData?.hash_id,
                            "arg_unit_hash_id" to validationData.unitHashId,
                            "arg_unified_self_sign_up" to validationData.shouldUseUnifiedSelfSignUp,
                            "arg_is_military" to validationData.isMilitary
                        ))
                    } else {
                        // The org-specific support screen is shown only when the user arrived from
                        // the resend flow and a support link was received.
                        if (supportLinkAvailable && args.cameFromResend) {
                            navigateSafe(
                                OrganizationSearchFragmentDirections
                                    .actionOrganizationSearchFragmentToRegOrgSpecificSupportFragment2(
                                        selectedOrgData?.name
                                    )
                            )
                        } else {
                            navigateSafe(R.id.action_organizationSearchFragment_to_accountValidationFragment)
                        }
                    }
                }
                ValidationStatus.FORCE_UPDATE -> {
                    navigateSafe(R.id.action_orgSearch_to_forceUpdate)
                }
                // Sends the user to the same screen as the can't-find button.
                ValidationStatus.ERROR_STANDARD_SIGNUP_ORG_SEARCH -> {
                        navigateSafe(R.id.action_organizationSearchFragment_to_resendConfCodeFragment)
                    }
                else -> {
                    // With both email and phone known the user goes to the no-invite screen; if
                    // either is null they go to the find-invite screen.
                    if (accountRegViewModel.email != null && accountRegViewModel.phone != null ){
                        navigateSafe(R.id.action_organizationSearchFragment_to_regNoOrgNoInviteFragment)
                    } else {
                        navigateSafe(
                            OrganizationSearchFragmentDirections
                                .actionOrganizationSearchFragmentToRegNoOrgFindInviteFragment(true)
                        )
                    }
                }
            }.exhaustive
        }
    }

    // -- OrgSearchListener

    override fun onSearchTextChanged(searchText: String) {
        // Any edit disables Next until a row is chosen again through onOrgSelected.
        requireView().findViewById<NFButton>(R.id.next_button).setUserInteractionEnabled(false)

        // Trimmed length decides: "ab " trims to 2 chars and clears the list, while "abc" starts a
        // search.
        if (searchText.trim().length < 3) {
            orgSearchDataAdapter.submitList(null)
        } else {
            unitSearchViewModel.searchUnit(searchText)
        }
    }

    override fun showDefaultDropDownList(clear: Boolean) {
        // nothing to do
    }

    override fun onOrgSelected(orgData: OrgData) {
        selectedOrgData = orgData
        // Rebinds every row so the list reflects the new selection.
        orgSearchDataAdapter.notifyDataSetChanged()
        // Next is re-enabled here and focus is announced to accessibility services so
        // screen-reader users are moved on to it.
        requireView().findViewById<NFButton>(R.id.next_button).setUserInteractionEnabled(true)
        requireView().findViewById<NFButton>(R.id.next_button).sendAccessibilityEvent(
            AccessibilityEvent.TYPE_VIEW_FOCUSED)
        val runnable =
            object : OnFirstAccessibilityFocusRunner(requireView().findViewById(R.id.recyclerView)) {
            override fun run() {
                requireView().findViewById<NFButton>(R.id.next_button).sendAccessibilityEvent(
                    AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }
    }
}
