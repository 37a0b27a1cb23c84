/*
 * Lists the sites of one organization, lets the user search and pick one, then validates the
 * chosen site and moves to the screen that fits the result. A RecyclerView joins a header adapter
 * and a results adapter, and both receive this fragment as their OrgSearchListener, so search
 * text, selection and list resets come back through the override methods at the end. Results flow
 * from unitSearchViewModel's LiveData into unitSearchDataAdapter. selectedOrgData and
 * supportLinkAvailable are filled in by callbacks and observers, and onNextClicked reads them. The
 * Next button stays disabled until onOrgSelected runs.
 */
package com.mivinor.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.accessibilityFocus
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticType
import com.mivinor.helpers.dpToPx
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.navigateSafe
import com.mivinor.helpers.setOnSingleClickListener
import com.mivinor.helpers.setupForAccessibility
import com.mivinor.registration.model.OrgData
import com.mivinor.registration.viewmodel.UnitSearchViewModel
import com.mivinor.views.NFButton

/**
 * Screen that allows user to finds site from the drop down and click Next button to go to the next screen.
 *
 */
class OrganizationSiteSelectionFragment : Fragment(), OrgSearchListener {

    companion object {
        const val ARG_ORG_HASH_ID = "org_hash_id"
        const val ARG_ORG_NAME = "org_name"
        const val ARG_SITE_LEVEL_NAME = "site_level_name"
    }

    /**
     * Instance of UnitSearchViewModel
     */
    private val unitSearchViewModel: UnitSearchViewModel by viewModels()

    /**
     * Instance of AccountRegViewModel
     */
    private val accountRegViewModel: AccountRegViewModel by activityViewModels()

    /**
     * Instance of DataAdapter
     */
    private var unitSearchDataAdapter: UnitSearchDataAdapter? = null

    /**
     * Instance of SafeArgs
     */
    private val args: OrganizationSiteSelectionFragmentArgs by navArgs()

    /*
     * Flag to check for is there is Validation support link available
     */
    private var supportLinkAvailable = false

    /**
     * Selected Org data from the DropDown selection
     */
    private var selectedOrgData:OrgData? = null

    /**
     * Screen id for analytics
     */
    private val screenId = "site_selection"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_org_site_selection, container, false)
    }

    /**
     * Wires the adapters, buttons, scroll listener and observers first, then loads the default
     * list as the last step, so the first results reach an adapter that is already attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        parentFragmentManager.setupForAccessibility()

        // log analytics
        AnalyticLogger.logEvent(AnalyticEventName.signup, AnalyticContentType.view_screen, screenId)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE

        // The header comes first in the ConcatAdapter below, so it sits above the result rows and
        // shows the organization name and site level name from the navigation arguments.
        val headerAdapter = UnitSearchHeaderAdapter(
            this@OrganizationSiteSelectionFragment,
            args.orgName,
            args.siteLevelName
        )

        // Kept in a field so the search observer, showDefaultDropDownList and onOrgSelected can
        // update the same adapter that the RecyclerView shows.
        unitSearchDataAdapter = UnitSearchDataAdapter(this@OrganizationSiteSelectionFragment)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            ConcatAdapter(headerAdapter, unitSearchDataAdapter!!)

        requireView().findViewById<NFButton>(R.id.next_button).setOnSingleClickListener {
            onNextClicked()
        }

        // disable the button initially
        requireView().findViewById<NFButton>(R.id.next_button).setUserInteractionEnabled(false)

        // Routes by the contact details already collected: if either email or phone is missing it
        // goes to the find-invite screen, otherwise to the no-invite screen.
        requireView().findViewById<Button>(R.id.cant_find_button).setOnSingleClickListener {
            onCantFindSiteClicked()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {

                // The running sum of dy values, used as the distance from the top of the list. For
                // example, scrolling down 40 and then up 40 brings it back to 0, which removes the
                // toolbar elevation.
                private var currentScrollPosition = 0

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    currentScrollPosition += dy
                    if (currentScrollPosition == 0) {
                        // if on top of the list, no elevation on top toolbar
                        accountRegViewModel.setHeaderElevation(0F)
                    }
                    else {
                        // 5 dp is turned into pixels for the current display density before it is
                        // passed to the shared view model.
                        accountRegViewModel.setHeaderElevation(5F.dpToPx(requireContext()).toFloat())
                    }


                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // canScrollVertically(1) is false only at the bottom of the list. The bottom
                    // shadow is hidden only when the list stops there, and any later state change
                    // shows it again.
                    if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //disable the shadow
                        requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility =
                            View.INVISIBLE
                    }
                    else if (requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility == View.INVISIBLE) {
                        //enable the shadow
                        requireView().findViewById<View>(R.id.shadow_bottom_layout).visibility =
                            View.VISIBLE
                    }
                }
            })

        val validationSupportLink = accountRegViewModel.validationSupportLink
        // The flag only ever goes from false to true here. A null value leaves it as it was.
        validationSupportLink.observe(viewLifecycleOwner) {
            it?.let {
                supportLinkAvailable = true
            }
        }

        val orgDataListFromSearch = unitSearchViewModel.orgDataListFromSearch
        // Each new result list replaces the adapter contents, so the list always matches the
        // latest search.
        orgDataListFromSearch.observe(viewLifecycleOwner) {
            unitSearchDataAdapter?.submitList(it)
        }

        // set the default drop down list
        showDefaultDropDownList(false)

    }


    /**
     * Logs the select event before checking the selection. If nothing was picked, the site name is
     * null and no request or navigation follows.
     */
    private fun onNextClicked() {
        val bundle = Bundle().apply {
            putString(AnalyticFieldName.content_type, AnalyticContentType.select)
            putString(AnalyticFieldName.screen_id, screenId)
            putString(AnalyticFieldName.type, AnalyticType.dropdown)
            putString(AnalyticFieldName.site_name, selectedOrgData?.name)
        }
        AnalyticLogger.logEvent(AnalyticEventName.signup, bundle)
        selectedOrgData?.let {

            // Result held from an earlier request, which must not drive navigation for this one.
            val previousData = accountRegViewModel.validationData.value

            // The reply comes back through accountRegViewModel.validationData, which is observed
            // just below, not as a return value.
            accountRegViewModel.getAccountValidationFields(orgHashId = it.hash_id, registrationCodeType = "site_invite_code")

            val validationData = accountRegViewModel.validationData
            // Removing earlier observers means repeated Next taps leave only one observer, so one
            // result does not trigger several navigations.
            validationData.removeObservers(viewLifecycleOwner)

            // observe delivers the LiveData's current value at once. The identity check against
            // previousData drops that stale value, so only a new result object gets past it.
            validationData.observe(viewLifecycleOwner) { valData ->
                if (valData === previousData) return@observe
                when (valData.status) {
                    ValidationStatus.SUCCESS -> {
                        val selfSignUpPages = valData.selfSignUpPages
                        when{
                            // Self sign-up needs both the flag and a non-empty page list.
                            // Otherwise the choice falls through to the support screen when a
                            // support link was seen, and to account validation when it was not.
                            valData.isSelfSignUp && selfSignUpPages!=null && selfSignUpPages.isNotEmpty() -> {
                                navigateSafe(
                                    R.id.action_organizationSiteSelectionFragment_to_selfRegistrationFragment,
                                    bundleOf(
                                        "arg_registration_pages" to valData.selfSignUpPages,
                                        "arg_org_hash_id" to it.hash_id,
                                        "arg_unit_hash_id" to valData.unitHashId,
                                        "arg_unified_self_sign_up" to valData.shouldUseUnifiedSelfSignUp,
                                        "arg_is_military" to valData.isMilitary))
                            }
                            supportLinkAvailable -> {
                                val action =
                                    OrganizationSiteSelectionFragmentDirections.actionOrganizationSiteSelectionFragmentToRegOrgSpecificSupportFragment2(
                                        orgName = it.name)
                                navigateSafe(action)
                            }
                            else ->{
                                navigateSafe(
                                    R.id.action_organizationSiteSelectionFragment_to_accountValidationFragment)
                            }
                        }
                    }
                    // Any force-update status sends the user to the update screen, whichever site
                    // was chosen.
                    ValidationStatus.FORCE_UPDATE -> {
                        navigateSafe(R.id.action_orgSearch_to_forceUpdate)
                    }
                    else -> {
                        // Any other status picks the screen by the contact details. If both email
                        // and phone are known it opens the no-invite screen. Otherwise it opens
                        // the find-invite screen with fakeOrgSelected set to true.
                        if(accountRegViewModel.email != null && accountRegViewModel.phone != null) {
                            navigateSafe(R.id.action_organizationSiteSelectionFragment_to_regNoOrgNoInviteFragment)
                        }
                        else{
                            val action =
                                OrganizationSiteSelectionFragmentDirections.actionOrganizationSiteSelectionFragmentToRegNoOrgFindInviteFragment(
                                fakeOrgSelected = true)
                            navigateSafe(action)
                        }
                    }
                }.exhaustive
            }
        }


    }

    private fun onCantFindSiteClicked() {
        if(accountRegViewModel.email == null || accountRegViewModel.phone == null){
            navigateSafe(R.id.action_organizationSiteSelectionFragment_to_regNoOrgFindInviteFragment)
        }
        else{
            navigateSafe(R.id.action_organizationSiteSelectionFragment_to_regNoOrgNoInviteFragment)
        }
    }

    /**
     * Next is disabled on every text change. selectedOrgData keeps its old value until another row
     * is picked.
     */
    override fun onSearchTextChanged(searchText: String) {
        requireView().findViewById<NFButton>(R.id.next_button).setUserInteractionEnabled(false)

        // search within the org only when the trimmed text isn't blank
        if(searchText.trim().isNotEmpty()){
            // Only the blank check uses the trimmed text, and the original text is what gets
            // searched. For example, "  " calls searchUnit(null), while " ab" searches " ab"
            // within args.orgHashId.
            unitSearchViewModel.searchUnit(searchText, args.orgHashId)
        }
        else{
            unitSearchViewModel.searchUnit(null)
        }
    }

    /**
     * Stores the pick, redraws every row and enables Next. Accessibility focus then moves to Next
     * so the following step is announced.
     */
    override fun onOrgSelected(orgData: OrgData) {
        selectedOrgData = orgData
        unitSearchDataAdapter?.notifyDataSetChanged()
        requireView().findViewById<NFButton>(R.id.next_button).setUserInteractionEnabled(true)
        requireView().findViewById<NFButton>(R.id.next_button).accessibilityFocus()
    }

    /**
     * When clear is true the list is emptied. When it is false the organization's default list is
     * loaded by hash id, which is how onViewCreated fills the screen at first.
     */
    override fun showDefaultDropDownList(clear: Boolean) {
        if(clear){
            // reset the list
            unitSearchDataAdapter?.submitList(null)
        }
        else{
            unitSearchViewModel.searchUnitWithOrgHashId(args.orgHashId)
        }
    }
}
