/*
 * Shows the patient's profile as a list whose rows call back into this fragment, and routes each
 * row tap to a screen, web page, support request list or dashboard tab. On each resume it loads
 * the user with patient info, organization display info and cobranding info in parallel, then
 * refreshes the list and sets the support identity once every request has finished. The loaded
 * values stay in fields so that later taps can read them. The view fields are bound in
 * onCreateView before onViewCreated builds the adapter, and only then can onResume's callback
 * reach it.
 */
package com.mivinor.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.activities.ChangeEmailAddressFlutterActivity
import com.mivinor.activities.ChangePasswordFlutterActivity
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.NotificationSettingsFlutterActivity
import com.mivinor.activities.OrganizationFlutterActivity
import com.mivinor.activities.SplashActivity
import com.mivinor.activities.TherapyProfileActivity
import com.mivinor.activities.TourActivity
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.helpers.DispatchGroup
import com.mivinor.helpers.StoreReviewHelper
import com.mivinor.login.LoginHelper
import com.mivinor.models.CobrandingInfo
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.models.PatientInfo
import com.mivinor.models.User
import com.mivinor.profile.ContactInfoFlutterActivity
import com.mivinor.profile.GeneralToggleProfileActivityFlutter
import com.mivinor.profile.PregnancyFlutterActivity
import com.mivinor.profile.ProfileInterestsFlutterActivity
import com.mivinor.profile.ProfileRaceEthnicityFlutterActivity
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.services.PatientService
import com.mivinor.services.UserEventService
import com.mivinor.views.NFButton
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable
import javax.inject.Inject
import zendesk.core.AnonymousIdentity
import zendesk.core.Identity
import zendesk.core.Zendesk
import zendesk.support.requestlist.RequestListActivity

@AndroidEntryPoint
class ProfileFragment : Hilt_ProfileFragment(), ProfileClickListener {
    /**
     * View references bound in onCreateView, plus the adapter created in onViewCreated.
     */
    var mListView: RecyclerView? = null
    var adapter: ProfileRecyclerViewAdapter? = null
    var logoutButton: NFButton? = null
    /**
     * Written by the onResume callbacks and read by the click handlers. Each one stays null, or
     * keeps its value from an earlier resume, when its request fails.
     */
    var patientInfo: PatientInfo? = null
    var displayInfo: OrganizationDisplayInfo? = null
    var cobrandingInfo: CobrandingInfo? = null
    var user: User? = null

    @Inject
    lateinit var storeReviewHelper: StoreReviewHelper

    companion object {
        /**
         * Takes no arguments, so the fragment needs no Bundle.
         */
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(R.layout.fragment_profile, container, false)
        mListView = root.findViewById(R.id.listView)
        // The footer button sits inside the included profile layout, so it is looked up through
        // that container.
        logoutButton = root.findViewById<View>(R.id.profile_included_layout)
            .findViewById(R.id.profile_footer_button)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter gets this fragment as its ProfileClickListener, so row taps come back to the
        // on*Clicked methods below.
        adapter = ProfileRecyclerViewAdapter(requireContext(), this)
        mListView?.adapter = adapter
        mListView?.layoutManager = LinearLayoutManager(context)
        // Logout starts SplashActivity with a boolean logout extra. The NEW_TASK and CLEAR_TASK
        // flags drop the current back stack, and the host activity is then finished as well.
        logoutButton?.setOnClickListener {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra("com.mivinor.activities.LOGOUT", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Persisted store review data is cleared before leaving, so the next session starts
            // without it.
            storeReviewHelper.clearPersistedData()
            AnalyticLogger.logEvent(
                "profile_screen",
                "tap_log_out",
                "profile", ""
            )
            startActivity(intent)
            requireActivity().finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refresh the list once user, organization and cobranding data have all loaded
        val dispatchGroup = DispatchGroup()

        // This one enter covers two chained requests. Leave runs only after the nested
        // patient-info call succeeds or fails, or when the user call itself fails.
        dispatchGroup.enter()
        PatientService.sharedService().getUser(false, true)
            .subscribe({
                this.user = it
                // Patient info needs the person_hash_id of the user that was just loaded, which is
                // why this request is nested and not run in parallel.
                PatientService.sharedService()
                    .getPatientInfo(true, user!!.person_hash_id).subscribe({
                        patientInfo = it
                        dispatchGroup.leave()
                    }, {
                        dispatchGroup.leave()
                    })
            },
                {
                    // Every path calls leave exactly once, errors included, so the group's count
                    // comes back to zero even when requests fail.
                    dispatchGroup.leave()
                })
        dispatchGroup.enter()
        OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(null, null)
            .subscribe({
                displayInfo = it
                dispatchGroup.leave()
            }, {
                dispatchGroup.leave()
            })
        dispatchGroup.enter()
        // Cobranding info is not passed to the adapter. Only onOrgClicked reads it, for the logo
        // URL.
        OrganizationDisplayInfoService.sharedService().getCobrandingInfo(false)
            .subscribe({
                cobrandingInfo = it
                dispatchGroup.leave()
            }, { dispatchGroup.leave() })

        // Runs after all three enters are matched by leaves. Any field whose request failed is
        // passed on as it stands.
        dispatchGroup.notify {
            adapter!!.updateProfileData(patientInfo, displayInfo, user)
            setZenDeskIdentity()
        }
    }

    override fun onOrgClicked() {
        // The organization screen opens only when the provider has description HTML. Otherwise the
        // tap does nothing.
        if (patientInfo?.provider?.description_body_html != null) {
            val intent = Intent(context, OrganizationFlutterActivity::class.java)
            // The patient info goes into the extra as a Serializable. The display name and logo
            // URL may be null if their requests failed.
            intent.putExtra("com.mivinor.profile.PATIENT_INFO", patientInfo as Serializable?)
            intent.putExtra(
                "com.mivinor.profile.ORG_DISPLAY_NAME",
                displayInfo?.getOrgDisplayText(requireContext())
            )
            intent.putExtra(
                "com.mivinor.profile.COBRANDING_LOGO_URL",
                cobrandingInfo?.full_logo_image_url
            )
            startActivity(intent)
        }
    }

    override fun onEmailClicked() {
        val intent = Intent(context, ChangeEmailAddressFlutterActivity::class.java)
        startActivity(intent)
    }

    override fun onPasswordClicked() {
        val intent = Intent(context, ChangePasswordFlutterActivity::class.java)
        startActivity(intent)
    }

    override fun onTourClicked() {
        val intent = Intent(context, TourActivity::class.java)
        startActivity(intent)
    }

    override fun onTechSupportClicked() {
        RequestListActivity.builder().show(requireContext())
    }

    override fun onCrisisResourcesClicked() {
        // This works only when the fragment is hosted by DashboardTabBarActivity. It switches that
        // activity to the crisis tab without starting a new screen.
        if (activity is DashboardTabBarActivity) {
            val bundle = Bundle()
            bundle.putString(
                AnalyticFieldName.content_type,
                AnalyticContentType.profile
            )
            bundle.putString(
                AnalyticFieldName.screen_id,
                AnalyticScreenId.profile_help
            )
            AnalyticLogger.logEvent(
                AnalyticEventName.click_into_crisis_resources,
                bundle
            )
            (activity as DashboardTabBarActivity).setTabPosition(R.id.action_crisis)
        }
    }

    override fun onFindProviderClicked() {
        // A null or empty user URL falls back to the built-in link. For example, if the user has
        // not loaded yet, the default link is opened and logged.
        val link =
            if (!user?.patient_find_provider_url.isNullOrEmpty()) user?.patient_find_provider_url else "https://www.vendor.example/resources/referral-partners/"
        openLink(link!!)
        val bundle = Bundle()
        bundle.putString(
            AnalyticFieldName.content_type,
            AnalyticContentType.profile
        )
        bundle.putString(
            AnalyticFieldName.screen_id,
            AnalyticScreenId.profile
        )
        // The analytics event records which URL was actually opened, whether it came from the user
        // or the fallback.
        bundle.putString("url", link)
        AnalyticLogger.logEvent(
            AnalyticEventName.tap_find_therapist,
            bundle
        )
        // A separate server-side click record is sent under a fixed name, with the other two
        // arguments null.
        UserEventService.sharedService().sendClickLinkMetadata(
            "find_therapist_profile",
            null,
            null
        )
    }

    override fun onFAQClicked() {
        // Opens a fixed help-center page in whatever app handles ACTION_VIEW.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://help.vendor.example/hc/en-us/categories/360000916393-Support-for-Clients-Patients")
        )
        startActivity(intent)
    }

    override fun onPrivacyPolicyClicked() {
        // Only a null URL falls back here. An empty one is used as it is, unlike
        // onFindProviderClicked, which also treats an empty URL as missing.
        val url =
            patientInfo?.privacy_policy_url ?: "https://www.company.example/privacy-policy/"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    override fun onTOSClicked() {
        val url =
            patientInfo?.terms_of_service_url ?: "https://www.company.example/terms-of-use/"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    /**
     * Hands the link to any app that can view it. The activity is started without a chooser.
     */
    private fun openLink(link: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(link)
        startActivity(intent)
    }

    private fun setZenDeskIdentity() {
        // The suffix is added only when LoginHelper.userId is set, and the loaded user's id takes
        // priority over it. For example, user_id 42 gives "Android-patient-42". If the user is
        // null, LoginHelper.userId is used. If LoginHelper.userId is null, the result is plain
        // "Android-patient".
        var identifier = "Android-patient"
        if (LoginHelper.userId != null) {
            identifier = "Android-patient-${user?.user_id ?: LoginHelper.userId}"
        }
        val identity: Identity = AnonymousIdentity.Builder()
            .withNameIdentifier(identifier)
            .build()
        // An anonymous identity replaces whatever identity the Zendesk singleton held, so requests
        // opened from onTechSupportClicked are tagged with this identifier.
        Zendesk.INSTANCE.setIdentity(identity)
    }

    override fun onNotificationSettingsClicked() {
        val intent = Intent(context, NotificationSettingsFlutterActivity::class.java)
        startActivity(intent)
    }

    override fun onBabyDueDateClicked() {
        // The analytics event is logged before the pregnancy screen opens, using the
        // three-argument form of logEvent.
        AnalyticLogger.logEvent(
            AnalyticEventName.tap_pregnancy,
            AnalyticContentType.profile,
            AnalyticScreenId.profile
        )
        val intent = Intent(context, PregnancyFlutterActivity::class.java)
        startActivity(intent)
    }

    override fun onTherapistClicked() {
        val intent = Intent(context, TherapyProfileActivity::class.java)
        startActivity(intent)
    }

    override fun onContactInfoClicked() {
        val intent = Intent(context, ContactInfoFlutterActivity::class.java)
        startActivity(intent)
    }

    override fun onInterestsClicked() {
        // The interests screen is logged the same way as the pregnancy row, with its own event
        // name.
        AnalyticLogger.logEvent(
            AnalyticEventName.tap_interest,
            AnalyticContentType.profile,
            AnalyticScreenId.profile
        )
        val intent = Intent(context, ProfileInterestsFlutterActivity::class.java)
        startActivity(intent)
    }

    override fun onRaceEthnicityClicked() {
        val intent = Intent(context, ProfileRaceEthnicityFlutterActivity::class.java)
        startActivity(intent)
    }

    override fun onVibrationClicked() {
        // The vibration row opens the general toggle screen, with no extras passed in.
        val intent = Intent(context, GeneralToggleProfileActivityFlutter::class.java)
        startActivity(intent)
    }
}
