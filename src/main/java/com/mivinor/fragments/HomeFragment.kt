/*
 * Shows the home dashboard: a RecyclerView whose adapter is created once organization display info
 * arrives, then fed tile data from HomeViewModel that is rebuilt whenever the homework list or
 * goal data changes. A loading cover stays up until the view model reports it can go, and then one
 * follow-up is chosen: the journey announcement if it hasn't been shown, otherwise a survey check.
 * Clicks from dashboard tiles and "what's new" tiles come back through the two listener interfaces
 * and mostly start other activities or forward to the view model. A local broadcast receiver,
 * registered between onResume and onPause, refreshes homework when a notification arrives.
 * One-time flags for the announcement and the notification settings screen live in the
 * "MivinorPreferences" file.
 */
package com.mivinor.fragments

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivinor.R
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.activities.FullScreenComicActivity
import com.mivinor.activities.NotificationSettingsFlutterActivity
import com.mivinor.activities.SurveyMonkeyDialogActivity
import com.mivinor.activities.SurveyMonkeyType
import com.mivinor.activities.TherapyProfileActivity
import com.mivinor.activities.TouchIdActivity
import com.mivinor.adapters.HomeClickListener
import com.mivinor.adapters.HomeDashboardAdapter
import com.mivinor.adapters.WhatsNewClickListener
import com.mivinor.bottom_sheet_dialog.JourneyAnnouncementDrawerFragment
import com.mivinor.dialogs.AppUpdateDialog
import com.mivinor.enums.HomeTileType
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.SubjectiveMetricGroup
import com.mivinor.enums.WhatsNewTileType
import com.mivinor.goal.Goal
import com.mivinor.goal.GoalActivity
import com.mivinor.goal.GoalClosedState
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.Utils
import com.mivinor.homework.HomeworkManager
import com.mivinor.messaging.MARKETING_MESSAGING_EXTRA
import com.mivinor.messaging.MarketingMessagingFlutterActivity
import com.mivinor.models.Homework
import com.mivinor.profile.PregnancyFlutterActivity
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.trackers.TrackerFlutterContainerActivity
import com.mivinor.viewmodel.DashboardViewModel
import com.mivinor.viewmodel.HomeViewModel
import com.mivinor.viewmodel.HomeworkViewModel
import com.mivinor.views.CoverView
import dagger.hilt.android.AndroidEntryPoint
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Date
import javax.inject.Inject

/**
 * The fragment passes itself to the adapter as both the home and the what's new click listener, so
 * every tile tap ends up in one of the override methods below.
 */
@Suppress("PropertyName")
@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment(), HomeClickListener, WhatsNewClickListener {
    /**
     * Filled in by Hilt when the fragment attaches; used both to open homework and to find the
     * mood and sleep tracker homework.
     */
    @Inject
    lateinit var homeworkManager: HomeworkManager

    /**
     * Non-null only while the loading cover is showing; both the error path and the displayCover
     * observer dismiss it and then null it, so a second dismissal does nothing.
     */
    private var coverView: CoverView? = null
    /**
     * Assigned only in the display info success callback; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: HomeDashboardAdapter
    /**
     * Sent as the analytics content type and passed to the view model with what's new actions.
     */
    private val screenId = "home"
    /**
     * Null if there was no context in onViewCreated; every read uses a safe call, so flags then
     * fall back to their defaults.
     */
    private var sharedPref: SharedPreferences? = null
    /**
     * Activity result launchers must be registered before the fragment is created, which is why
     * this is a property initializer rather than code in onViewCreated.
     */
    private val requestNotificationPermission: ActivityResultLauncher<String> =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (!isGranted) {
                    val permissionDeniedMessage = getString(R.string.home_fragment_permission_denied)
                }
            }

    /**
     * Requests the permission only when it isn't granted and the system doesn't ask for a
     * rationale; the expression's value is Unit in every branch.
     */
    fun checkNotificationPermission(context: Context) =
            when {
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                        PackageManager.PERMISSION_GRANTED -> {
                    // Permission is already granted
                }
                // This returns true after the user has denied the permission once, so in that
                // state no dialog appears.
                shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) -> {
                    // No request is made when a rationale should be shown
                }
                else -> {
                    requestNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }

    /**
     * homeViewModel is scoped to this fragment, while the next two are shared with the host
     * activity, so homework refreshes and tab changes made here are seen by other screens in that
     * activity.
     */
    private val homeViewModel: HomeViewModel by viewModels()
    private val dashboardViewModel: DashboardViewModel by activityViewModels()
    private val homeworkViewModel: HomeworkViewModel by activityViewModels()
    /**
     * Replaced after each dispose in onPause, because a disposed CompositeDisposable immediately
     * disposes anything added to it later.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Held so the org display info subscription can be cancelled in onDestroyView and before a new
     * subscription is made.
     */
    private var displayInfoDisposable: Disposable? = null

    /**
     * Last list emitted by homeworkViewModel, null until the first emission; reused when goal data
     * refreshes and when looking up the tracker homework.
     */
    private var homeworks: List<Homework>? = null

    /**
     * Set when a marketing message is launched and not reset within an instance, so once it is
     * true, dismissing the cover skips both the announcement and the survey.
     */
    private var announcementDisplayed = false

    /**
     * Sent through LocalBroadcastManager, so only broadcasts from this process with the action
     * "NotificationReceived" reach it.
     */
    private val notificationReceivedReceiver =
            object : BroadcastReceiver() {
                override fun onReceive(
                        context: Context,
                        intent: Intent,
                ) {
                    homeworkViewModel.refreshHomework()
                }
            }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?,
    ) {
        // With no activity the cover is never shown and coverView stays null, so later dismiss
        // calls do nothing.
        if (activity != null) {
            coverView =
                    CoverView.getInstanceAndShow(
                            activity as Activity,
                            getString(R.string.home_fragment_setting_up),
                    )
        }

        sharedPref = context?.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)

        // The adapter is built only after org display info arrives, and subscribeUi runs only
        // inside this callback, because the observers write to the lateinit adapter. If this
        // source errors, nothing below runs; the cover is removed and a message shown.
        displayInfoDisposable?.dispose()
        // The view!! calls inside the callback need a live view; onDestroyView disposes this
        // subscription so the callback does not run once the view is gone.
        displayInfoDisposable = OrganizationDisplayInfoService.sharedService()
                .getOrgDisplayInfo(null, null)
                .subscribe({ displayInfo ->
                    this@HomeFragment.view!!.findViewById<RecyclerView>(R.id.home_recyclerView).run {
                        layoutManager = LinearLayoutManager(this@HomeFragment.context)
                        // The adapter holds the display info it was built with; a later emission
                        // would build a new adapter rather than update this one.
                        this@HomeFragment.adapter = HomeDashboardAdapter(
                                requireContext(),
                                whatsNewClickListener = this@HomeFragment,
                                homeClickListener = this@HomeFragment,
                                displayInfo = displayInfo
                        )
                    }

                    this@HomeFragment.view!!.findViewById<RecyclerView>(R.id.home_recyclerView).adapter = adapter
                    // Runs on every successful display info emission, so the update dialog can
                    // appear again if the view is recreated.
                    checkSoftVersion()
                    subscribeUi()
                    // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu), so
                    // older versions skip the check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        checkNotificationPermission(view.context)
                    }
                    // The preference defaults to false, so the screen opens only after the flag
                    // has been set to true; displayNotificationSettings clears it, which makes the
                    // screen show once.
                    if (shouldSeeNotificationSettings) {
                        displayNotificationSettings()
                    }
                }, {
                    // On error the cover is removed and a toast is shown, but no adapter is built,
                    // so the list stays empty.
                    coverView?.dismiss()
                    coverView = null
                    context?.let { Toast.makeText(it, R.string.something_went_wrong, Toast.LENGTH_LONG).show() }
                })

        // Started right away, independent of the display info; the result arrives through
        // displayMarketingMessage, which subscribeUi observes.
        homeViewModel.checkForMessagingToDisplay()
    }

    /**
     * This shows announcement of the journey feature to users who have not seen it yet
     * @return Boolean if an announcement is being displayed
     */
    private fun displayAnnouncement(): Boolean {
        // If sharedPref is null, the safe call gives null, which is != true, so the announcement
        // shows but the flag write below is skipped. The flag is written before show, so even an
        // instantly dismissed drawer counts as seen.
        if (LaunchDarklyHelper.useNewVariant(LDFlagType.ENABLE_JOURNEY_GALLERY) &&
                        sharedPref?.getBoolean(PREF_JOURNEY_ANNOUNCEMENT_DISPLAYED, false) != true) {
            val announcement = JourneyAnnouncementDrawerFragment()
            sharedPref?.edit()?.putBoolean(PREF_JOURNEY_ANNOUNCEMENT_DISPLAYED, true)?.apply()
            announcement.show(childFragmentManager, announcement.tag)
            return true
        }
        return false
    }

    private fun displaySurveyMonkey() {
        // Errors are swallowed by the empty handler. The isAdded check matters because
        // startActivity throws when the fragment is no longer attached to a host.
        SurveyMonkeyDialogActivity.shouldShowSurvey(context, SurveyMonkeyType.generateNps4905())
                .subscribe({ surveyMonkeyType ->
                               if (!isAdded) return@subscribe
                               Intent(context, SurveyMonkeyDialogActivity::class.java).let {
                                   it.putExtra(
                                           "EXTRA_SURVEY_MONKEY_TYPE",
                                           surveyMonkeyType
                                   )
                                   startActivity(it)
                               }
                           }, {})
    }

    private fun subscribeUi() {
        // Each new map replaces the adapter's map whole and redraws every row.
        homeViewModel.homeTileTypeMap.observe(viewLifecycleOwner) {
            adapter.homeTileTypeMap = it
            adapter.notifyDataSetChanged()
        }

        homeViewModel.displayCover.observe(viewLifecycleOwner) {
            // Compares with false so that null and true both leave the cover up.
            if (it == false) {
                coverView?.dismiss()
                coverView = null
                // Priority on dismissal is: a marketing message already launched wins, then the
                // journey announcement, then the survey; e.g. with the journey flag on and no
                // stored flag, the announcement shows and the survey is not checked.
                if (!announcementDisplayed) {
                    if (!displayAnnouncement()) {
                        displaySurveyMonkey()
                    }
                }
            }
        }

        // Each homework emission is cached and rebuilds the whole dashboard.
        homeworkViewModel.availableHomeworks.observe(viewLifecycleOwner) { homework: List<Homework>? ->
            homeworks = homework
            homeViewModel.setupDashBoardData(homeworks)
        }

        // Only a true value triggers a rebuild, using the cached homeworks, which may still be
        // null.
        homeViewModel.refreshGoalData.observe(viewLifecycleOwner) {
            if (it) {
                homeViewModel.setupDashBoardData(homeworks)
            }
        }

        // Any emission marks announcementDisplayed, even when it arrives after the cover is gone.
        homeViewModel.displayMarketingMessage.observe(viewLifecycleOwner) {
            announcementDisplayed = true
            val intent = Intent(activity, MarketingMessagingFlutterActivity::class.java)
            intent.putExtra(MARKETING_MESSAGING_EXTRA, it)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so homework refreshes from notifications happen
        // only while the fragment is resumed.
        LocalBroadcastManager
            .getInstance(requireContext())
            .registerReceiver(notificationReceivedReceiver, IntentFilter("NotificationReceived"))
    }

    override fun onDestroyView() {
        // Cancels a pending display info request so its callback can't touch a destroyed view.
        displayInfoDisposable?.dispose()
        displayInfoDisposable = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Disposes anything still in the set, then swaps in a fresh container for the next resume.
        disposables.dispose()
        disposables = CompositeDisposable()
        LocalBroadcastManager
            .getInstance(requireContext())
            .unregisterReceiver(notificationReceivedReceiver)
    }

    private fun checkSoftVersion() {
        if (LaunchDarklyHelper.useNewVariant(LDFlagType.VERSION_BUMP_MODAL)) {
            context?.let { AppUpdateDialog(it).show() }
        }
    }

    override fun onHomeItemClicked(homeTileType: HomeTileType) {
        // Analytics are logged for every tile, including those that fall into the empty else
        // branch.
        sendFirebaseEvent(homeTileType)
        when (homeTileType) {
            HomeTileType.Comic -> { startActivity(Intent(context, FullScreenComicActivity::class.java)) }
            HomeTileType.Therapist -> startActivity(Intent(context, TherapyProfileActivity::class.java))
            is HomeTileType.Todo -> {
                homeTileType.featuredHomework.nextHomework?.let { homework ->
                    activity?.let { thisActivity ->
                        homeworkManager.openHomework(homework, false, false, null, thisActivity)
                    }
                }
            }
            else -> {}
        }
    }

    override fun onCreateNewGoalClicked() {
        startActivity(Intent(context, GoalActivity::class.java))
    }

    override fun onEditGoalClicked(goal: Goal) {
        context?.let { ctx ->
            val dialog = BottomSheetDialog(ctx)
            // Inflated with a null parent because the BottomSheetDialog supplies the container in
            // setContentView.
            val view = layoutInflater.inflate(R.layout.edit_goal_bottom_sheet, null)
            view.findViewById<Button>(R.id.adjust_goal_button).let {
                it.setOnClickListener {
                    val adjustGoalIntent = Intent(context, GoalActivity::class.java)
                    // Adjusting passes the goal's hash id and frequency to GoalActivity, unlike
                    // onCreateNewGoalClicked, which starts it with no extras.
                    adjustGoalIntent.putExtra("com.mivinor.goal.GOAL_HASH_ID", goal.hash_id)
                    adjustGoalIntent.putExtra(
                            "com.mivinor.goal.EXTRA_GOAL_FREQUENCY",
                            goal.goalFrequency
                    )

                    startActivity(adjustGoalIntent)
                    dialog.dismiss()
                }
            }

            view.findViewById<Button>(R.id.remove_goal_button).let {
                it.setOnClickListener {
                    // Removal goes through the view model; the sheet closes right away without
                    // waiting for a result.
                    homeViewModel.removeGoal(goal.hash_id)
                    dialog.dismiss()
                }
            }
            dialog.setContentView(view)
            dialog.show()
        }
    }

    override fun onStartAssignedTracker(date: Date) {
        // Opens the assigned homework only when one exists and Utils.getDayOfWeek gives the same
        // value for the tapped date and for now; otherwise, including when homeworks is still
        // null, it opens the mood and sleep wizard route.
        val trackerHomework = homeworkManager.getTrackerMoodSleepHomework(homeworks)

        if (trackerHomework != null && Utils.getDayOfWeek(date) == Utils.getDayOfWeek(Date())) {
            activity?.let { thisActivity ->
                homeworkManager.openHomework(trackerHomework, activityContext = thisActivity)
            }
        } else {
            val intent = Intent(activity, TrackerFlutterContainerActivity::class.java)
            intent.putExtra(TrackerFlutterContainerActivity.MEASUREMENT_TYPE, SubjectiveMetricGroup.MOOD_AND_SLEEP)
            intent.putExtra(TrackerFlutterContainerActivity.EXTRA_TYPE_ROUTE, NFFlutterRoutes.WIZARD_ROUTE.route)
            startActivity(intent)
        }
    }

    override fun onViewAllDataClicked() {
        val intent = Intent(activity, TrackerFlutterContainerActivity::class.java)
        // Opens the tracker container on tab index 1 rather than on a specific route.
        intent.putExtra("com.mivinor.nfactivities.TRACKER_TAB_INDEX", 1)
        startActivity(intent)
    }

    override fun onViewDayDataClicked(date: Date) {
        val intent = Intent(activity, TrackerFlutterContainerActivity::class.java)
        // Sent as epoch milliseconds so the day summary route gets the exact tapped date.
        intent.putExtra(TrackerFlutterContainerActivity.EXTRA_TIME_IN_MS, date.time)
        intent.putExtra(TrackerFlutterContainerActivity.EXTRA_TYPE_ROUTE, NFFlutterRoutes.TRACKER_DAY_SUMMARY_ROUTE.route)
        startActivity(intent)
    }

    override fun onGoalCloseClicked(goalClosedState: GoalClosedState) {
        homeViewModel.goalCloseClicked(goalClosedState)
    }

    override fun whatsNewActionClicked(whatsNewTileType: WhatsNewTileType) {
        // The view model is told about every action before any navigation happens.
        homeViewModel.whatsNewActionClicked(whatsNewTileType, screenId)
        when (whatsNewTileType) {
            WhatsNewTileType.TRACKERS -> {
                val intent = Intent(activity, TrackerFlutterContainerActivity::class.java)
                activity?.startActivity(intent)
            }
            WhatsNewTileType.STEP_GOAL -> {
                dashboardViewModel.setHomeCurrentTabItem(1, 1)
            }
            WhatsNewTileType.BABY_DUE_DATE -> {
                startActivity(Intent(context, PregnancyFlutterActivity::class.java))
            }
            is WhatsNewTileType.CONFIRM_BABY_DUE_DATE -> {
                startActivity(Intent(context, PregnancyFlutterActivity::class.java))
            }
            WhatsNewTileType.TOUCH_ID -> {
                val touchIdIntent = Intent(context, TouchIdActivity::class.java)
                // The activity starts only when both stored strings are present; if either is
                // missing, the tap does nothing visible.
                val securedPref = SecuredPreferenceStore.getSharedInstance()
                val email = securedPref.getString("last_logged_in_email", null)
                val password = securedPref.getString("last_logged_in_password", null)
                if (email != null && password != null) {
                    touchIdIntent.putExtra("EXTRA_EMAIL", email)
                    touchIdIntent.putExtra("EXTRA_PASSWORD", password)
                    // The result returns to this fragment under TouchIdActivity.REQUEST_CODE.
                    startActivityForResult(touchIdIntent, TouchIdActivity.REQUEST_CODE)
                }
            }
            WhatsNewTileType.NOTIFICATIONS -> {
                displayNotificationSettings()
            }
            WhatsNewTileType.REWARDS -> {
                startActivity(Intent(context, AchievementsActivity::class.java))
            }
            is WhatsNewTileType.PHQ -> {
                activity?.let { homeworkManager.openHomework(whatsNewTileType.homework, false, false, null, it) }
            }
            is WhatsNewTileType.THERAPIST_INFO -> startActivity(Intent(context, TherapyProfileActivity::class.java))
        }
    }

    override fun whatsNewCloseClicked(type: WhatsNewTileType) {
        homeViewModel.whatsNewCloseClicked(type, screenId)
    }

    private fun sendFirebaseEvent(homeTileType: HomeTileType) {
        val bundle = Bundle()
        if (homeTileType is HomeTileType.Todo) {
            bundle.putString("todo_type", homeTileType.featuredHomework.name)
        }
        bundle.putString(AnalyticFieldName.item_name, homeTileType.name)
        bundle.putString(AnalyticFieldName.content_type, screenId)
        AnalyticLogger.logEvent("select_content", bundle)
    }

    /**
     * Writing false means shouldSeeNotificationSettings stays false until something sets the flag
     * again.
     */
    private fun setSawNotificationSettings() {
        sharedPref?.edit()
                ?.putBoolean("PREF_SHOW_NOTIFICATION_SETTINGS", false)?.apply()
    }

    private fun displayNotificationSettings() {
        // The flag is cleared right after launch, whether the screen came from the what's new tile
        // or from the startup check.
        startActivity(Intent(context, NotificationSettingsFlutterActivity::class.java))
        setSawNotificationSettings()
    }

    /**
     * Re-read from preferences on each access, so it reflects writes made by
     * setSawNotificationSettings.
     */
    private val shouldSeeNotificationSettings: Boolean
        get() = sharedPref?.getBoolean("PREF_SHOW_NOTIFICATION_SETTINGS", false) ?: false

    companion object {
        /**
         * Key for the once-only journey announcement flag in "MivinorPreferences".
         */
        const val PREF_JOURNEY_ANNOUNCEMENT_DISPLAYED = "PREF_JOURNEY_ANNOUNCEMENT_DISPLAYED"
    }
}
