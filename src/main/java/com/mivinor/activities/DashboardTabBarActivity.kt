/*
 * Hosts a five-tab dashboard: home, to-do, activities, resources and crisis. onCreate updates
 * launch counters in shared preferences, may open onboarding or a crisis screen, and builds the
 * screens in a fixed order, reusing fragments restored by tag. It adds each screen hidden to one
 * container and shows the selected tab. Tab changes pass from the bottom bar listener or
 * setTabPosition through onTabSelected to handleFragmentToShow, which shows the target and hides
 * the previous top; that tag and the tab id survive recreation. A to-do count drives the badges, a
 * local receiver refreshes reward points while resumed, and the Flutter fragments get forwarded
 * host callbacks.
 */
package com.mivinor.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivinor.R
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.achievements.RewardViewModel
import com.mivinor.crisisresources.CrisisActivity
import com.mivinor.crisisresources.CrisisFlutterFragment
import com.mivinor.crisisresources.NLPCrisisFlutterActivity
import com.mivinor.discover.DiscoverActivitiesFlutterFragment
import com.mivinor.fragments.HeaderContainerFragment
import com.mivinor.fragments.HomeContainerFragment
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.NFDependencyHolder
import com.mivinor.homework.HomeworkNotificationData
import com.mivinor.models.PatientInfo
import com.mivinor.models.User
import com.mivinor.resources.ResourcesFlutterFragment
import com.mivinor.services.PatientService
import com.mivinor.services.PushNotificationService
import com.mivinor.todo.ToDoViewModel
import com.mivinor.viewmodel.DashboardScreen
import com.mivinor.viewmodel.DashboardViewModel
import com.mivinor.viewmodel.HomeworkViewModel
import dagger.hilt.android.AndroidEntryPoint
import devliving.online.securedpreferencestore.DefaultRecoveryHandler
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import me.leolin.shortcutbadger.ShortcutBadger

        /**
         * Intent extra keys for this activity; onCreate and onNewIntent read the same strings as
         * literals, so a change here must be matched there.
         */
        const val EXTRA_FROM_ONBOARDING = "from_on_boarding"
        const val EXTRA_NLP_CRISIS = "nlp_crisis"
        const val EXTRA_DISPLAY_TRACKER = "com.mivinor.activities.EXTRA_DISPLAY_TRACKER"

@AndroidEntryPoint
class DashboardTabBarActivity : Hilt_DashboardTabBarActivity() {
    // Tab bar
    private lateinit var bottomNavigationBar: BottomNavigationView

    // Shared preferences data members
    private lateinit var prefs: SharedPreferences

    // Tag data
    private var parentFragmentContainerTagOnTop: String? = null

    // Fragments to be added
    // Have to preserve state of these fragments, so they are created once
    private var dashboardFragment: Fragment? = null
    private var todoFragment: Fragment? = null
    private var resourcesFragment: ResourcesFlutterFragment? = null
    /**
     * Exactly one of these two crisis fields is set in onCreate, chosen by the Flutter crisis
     * flag; the other stays null.
     */
    private var crisisFlutterFragment: CrisisFlutterFragment? = null
    private var crisisNativeFragment: Fragment? = null

    // Flutter fragment for discover
    private var discoverActivitiesFlutterFragment: DiscoverActivitiesFlutterFragment? = null

    // View models
    private val toDoViewModel: ToDoViewModel by viewModels()
    private val homeworkViewModel: HomeworkViewModel by viewModels()

    // Badge for todo tab
    private var todoBadge: BadgeDrawable? = null

    // Last badge count shown, to detect actual changes
    private var lastBadgeNumber = 0

    private lateinit var rewardViewModel: RewardViewModel
    private lateinit var dashboardViewModel: DashboardViewModel

    /**
     * Tab to show once onCreate finishes: reset to home there, then replaced by the saved tab id
     * or by the activities tab when the launch intent asks for it.
     */
    private var bottomNavViewIdToShow = R.id.action_home

    private lateinit var dashboardScreens: List<DashboardScreen>

    /**
     * False until onTabSelected first runs, so that first call gets past the same-tab guard even
     * though onCreate has just set selectedItemId to the very id passed.
     */
    private var hasInitialized: Boolean = false

    // Receiver for local notification broadcasts
    private val notificationReceivedReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                // A missing num_points extra reads as -1 and is ignored; any other value, zero
                // included, triggers a reward points refresh.
                val numPoints: Int = intent.getIntExtra("num_points", -1)
                if (numPoints != -1) {
                    rewardViewModel.requestUpdatedRewardsPoints()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set content view
        setContentView(R.layout.activity_new_dashboard)

        // Initialize the secured preference store
        try {
            // Any exception from initialisation is caught and dropped, so creation goes on even
            // when the store cannot start.
            SecuredPreferenceStore.init(applicationContext, DefaultRecoveryHandler())
        } catch (e: Exception) {
        }

        prefs = getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)

        // showOnBoarding runs only when this activity was not opened from onboarding. The crisis
        // screen is launched whenever a crisis notification opened it. prefs must be assigned
        // before this point because showOnBoarding reads it.
        if (!intent.getBooleanExtra("from_on_boarding", false)) {
            showOnBoarding()
        }
        if (intent.getBooleanExtra("nlp_crisis", false)) {
            // The crisis visit is logged with content type and screen id before the crisis screen
            // is started.
            val bundle1 = Bundle()
            bundle1.putString(AnalyticFieldName.content_type, AnalyticContentType.crisis_nlp)
            bundle1.putString(AnalyticFieldName.screen_id, AnalyticScreenId.crisis_nlp)
            AnalyticLogger.logEvent(AnalyticEventName.click_into_crisis_resources, bundle1)

            // The same flag that picks the crisis fragment picks the activity here; only the
            // Flutter variant copies hw_hash_id and auth_code from the launch intent, and each is
            // null when absent.
            val crisisIntent: Intent =
                if (LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_FLUTTER_CRISIS_RESOURCES_RELEASE)) {
                    Intent(this, NLPCrisisFlutterActivity::class.java).apply {
                        putExtra("hw_hash_id", intent.getStringExtra("hw_hash_id"))
                        putExtra("auth_code", intent.getStringExtra("auth_code"))
                    }
                } else {
                    Intent(this, CrisisActivity::class.java)
                }

            // The crisis screen opens above this one; creation carries on, so the dashboard is
            // built underneath it.
            startActivity(crisisIntent)
        }

        // These writes follow showOnBoarding, which has already read hasOpened, so on the first
        // launch it sees false and does not open onboarding even though the flag is now stored as
        // true.
        prefs.edit().putBoolean("has_seen_permissions", true).apply()

        prefs.edit().putBoolean("hasOpened", true).apply()

        // Counts dashboard creations, recreations included: a stored 4 becomes 5, and a missing
        // value starts from 0 and becomes 1.
        prefs.edit().putInt("kNumDashLoads", prefs.getInt("kNumDashLoads", 0) + 1).apply()

        // Both are activity scoped, so a recreated activity receives the same instances with their
        // state.
        rewardViewModel = ViewModelProviders.of(this).get(RewardViewModel::class.java)
        dashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)

        // The list below checks this flag again and unwraps whichever crisis field was set here,
        // so both checks must give the same answer.
        if (LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_FLUTTER_CRISIS_RESOURCES_RELEASE)) {
            crisisFlutterFragment = CrisisFlutterFragment()
        } else {
            crisisNativeFragment = HeaderContainerFragment.newInstance(4)
        }

        discoverActivitiesFlutterFragment = DiscoverActivitiesFlutterFragment()
        dashboardFragment = HomeContainerFragment()
        todoFragment = HeaderContainerFragment.newInstance(1)
        resourcesFragment = ResourcesFlutterFragment()

        dashboardScreens =
            listOf<DashboardScreen>(
                DashboardScreen.Home(fragment = supportFragmentManager.findFragmentByTag("home") ?: dashboardFragment!!),
                DashboardScreen.Todo(fragment = supportFragmentManager.findFragmentByTag("todo") ?: todoFragment!!),
                DashboardScreen.Activities(fragment = discoverActivitiesFlutterFragment!!),
                DashboardScreen.Resources(fragment = supportFragmentManager.findFragmentByTag("profile") ?: resourcesFragment!!),
                if (LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_FLUTTER_CRISIS_RESOURCES_RELEASE)) {
                    DashboardScreen.Crisis(fragment = crisisFlutterFragment!!)
                } else {
                    DashboardScreen.Crisis(fragment = supportFragmentManager.findFragmentByTag("crisis") ?: crisisNativeFragment!!)
                },
            )

        // add each fragment to the container when the activity is created
        if (!dashboardScreens[0].fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container_for_activity, dashboardScreens[0].fragment, dashboardScreens[0].tagName).commit()
            supportFragmentManager.beginTransaction().hide(dashboardScreens[0].fragment).commit()
        }

        if (!dashboardScreens[1].fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container_for_activity, dashboardScreens[1].fragment, dashboardScreens[1].tagName).commit()
            supportFragmentManager.beginTransaction().hide(dashboardScreens[1].fragment).commit()
        }

        if (!dashboardScreens[2].fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container_for_activity, dashboardScreens[2].fragment, dashboardScreens[2].tagName).commit()
            supportFragmentManager.beginTransaction().hide(dashboardScreens[2].fragment).commit()
        }

        if (!dashboardScreens[3].fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container_for_activity, dashboardScreens[3].fragment, dashboardScreens[3].tagName).commit()
            supportFragmentManager.beginTransaction().hide(dashboardScreens[3].fragment).commit()
        }

        if (!dashboardScreens[4].fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container_for_activity, dashboardScreens[4].fragment, dashboardScreens[4].tagName).commit()
            supportFragmentManager.beginTransaction().hide(dashboardScreens[4].fragment).commit()
        }

        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar)

        // Reset value
        bottomNavViewIdToShow = R.id.action_home

        // Set appropriate saved values, if they exist
        if (savedInstanceState != null) {
            parentFragmentContainerTagOnTop = savedInstanceState.getString(STATE_FRAGMENT_TAG)
            bottomNavViewIdToShow =
                savedInstanceState.getInt(
                    STATE_SELECTED_TAB_ID,
                )
        } else if (intent.getBooleanExtra("com.mivinor.activities.ACTIVITIES", false)) {
            bottomNavViewIdToShow = R.id.action_activities
        }

        // selectedItemId is set before the listener is attached, so no listener fires here and
        // onTabSelected is called by hand to show the first screen.
        bottomNavigationBar.selectedItemId = bottomNavViewIdToShow
        onTabSelected(bottomNavViewIdToShow)

        bottomNavigationBar.visibility = View.VISIBLE

        // Set navigation bar item selection listeners
        bottomNavigationBar.setOnNavigationItemSelectedListener { item: MenuItem ->
            onTabSelected(item.itemId)

            // Returning true lets the bar mark the tapped item as selected.
            true
        }

        // Update the home header
        dashboardViewModel.updateHomeHeader()

        // One-shot flag: it is cleared after the achievements screen is opened, so later creations
        // do not open it again.
        if (NFDependencyHolder.pointsExpireAlert) {
            val achIntent =
                Intent(
                    this@DashboardTabBarActivity,
                    AchievementsActivity::class.java,
                )
            achIntent.putExtra("com.mivinor.achievements.POINTS_EXPIRE", true)
            startActivity(achIntent)
            NFDependencyHolder.pointsExpireAlert = false
        }

        // Each new to-do count updates the tab and launcher badges while this activity is at least
        // started.
        toDoViewModel.availableHwCountForBadge.observe(
            this,
        ) { integer -> updateBadge(integer) }

        // The extra is checked to be a HomeworkNotificationData before the cast, so a missing or
        // other-typed value skips the homework launch.
        if (intent.getSerializableExtra(
                "com.mivinor.HOMEWORK_NOTIFICATION_DATA",
            )
            != null &&
            intent.getSerializableExtra(
                "com.mivinor.HOMEWORK_NOTIFICATION_DATA",
            ) is HomeworkNotificationData
        ) {
            val hwData =
                intent.getSerializableExtra(
                    "com.mivinor.HOMEWORK_NOTIFICATION_DATA",
                ) as HomeworkNotificationData?
            homeworkManager.openHomeworkFromNotificationLoggedIn(hwData!!, this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-register for remote push notifications
        PushNotificationService.sharedService().registerRemotePushNotifications()
        rewardViewModel.requestUpdatedRewardsPoints()
        homeworkViewModel.refreshHomework()
        // Registered here and unregistered in onPause, so point broadcasts reach this activity
        // only while it is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            notificationReceivedReceiver,
            IntentFilter("NotificationReceived"),
        )
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(notificationReceivedReceiver)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Both Flutter fragments receive each new intent before the tab extras are checked.
        this.crisisFlutterFragment?.onNewIntent(intent)
        this.discoverActivitiesFlutterFragment?.onNewIntent(intent)
        if (intent.getBooleanExtra(
                "com.mivinor.activities.ACTIVITIES",
                false,
            )
        ) {
            // When both extras are set, the tracker branch runs last and leaves the home tab
            // selected.
            setTabPosition(R.id.action_activities)
        }

        if (intent.getBooleanExtra(
                "com.mivinor.activities.EXTRA_DISPLAY_TRACKER",
                false,
            )
        ) {
            setTabPosition(R.id.action_home)
            dashboardViewModel.setHomeCurrentTabItem(1, 2)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Save currently visible fragment's tag
        outState.putString(STATE_FRAGMENT_TAG, parentFragmentContainerTagOnTop)

        // Save selected tab view ID
        outState.putInt(STATE_SELECTED_TAB_ID, bottomNavigationBar.selectedItemId)

        super.onSaveInstanceState(outState)
    }

    fun setTabPosition(newIdTab: Int) {
        // Setting selectedItemId behaves like a tap on that item, so the listener from onCreate
        // runs onTabSelected and the screen switches.
        bottomNavigationBar.selectedItemId = newIdTab
    }

    private fun updateBadge(todoCount: Int) {
        todoBadge = bottomNavigationBar.getOrCreateBadge(
            R.id.action_todo,
        )

        // The badge is shown for a positive count that differs from the last one shown. A count of
        // zero or less hides it, and a repeated positive count leaves it as it is.
        if (todoCount > 0 && todoCount != lastBadgeNumber) {
            // Example: counts 3, 3, 5 show 3, leave it, then show 5; a 0 hides the badge and
            // resets the record, so a later 3 shows again.
            lastBadgeNumber = todoCount
            todoBadge?.backgroundColor =
                getColor(R.color.salmon_v2_DA5A4B)
            todoBadge?.isVisible = true
            todoBadge?.number = todoCount
        } else if (todoCount <= 0) {
            lastBadgeNumber = 0
            todoBadge?.isVisible = false
        }

        // The launcher icon only gets 0 or 1: 0 clears it, and any other count, negative included,
        // sets 1 rather than the count.
        if (todoCount == 0) {
            ShortcutBadger.applyCount(this@DashboardTabBarActivity, 0)
        } else {
            ShortcutBadger.applyCount(this@DashboardTabBarActivity, 1)
        }
    }

    private fun onTabSelected(
        @IdRes tabResId: Int,
    ) {
        // After the first call, an id equal to the bar's current selection returns early with no
        // switch and no analytics event.
        if (tabResId == bottomNavigationBar.selectedItemId && hasInitialized) {
            return
        }

        hasInitialized = true

        // Ids are mapped to list positions; any unknown id falls back to the home screen.
        val dashboardScreen: DashboardScreen = when (tabResId) {
            R.id.action_home -> {
                dashboardScreens[0]
            }
            R.id.action_todo -> {
                dashboardScreens[1]
            }
            R.id.action_activities -> {
                dashboardScreens[2]
            }
            R.id.action_resources -> {
                dashboardScreens[3]
            }
            R.id.action_crisis -> {
                dashboardScreens[4]
            }
            else -> dashboardScreens[0]
        }

        if (tabResId == R.id.action_todo) {
            // Only visibility is cleared; lastBadgeNumber keeps its value, so the badge returns
            // only when a different positive count arrives.
            todoBadge?.isVisible = false
        }

        handleFragmentToShow(dashboardScreen)

        // Every switch that passes the guard logs a select_content event named by the screen tag.
        val bundle = Bundle()
        bundle.putString(AnalyticFieldName.item_name, dashboardScreen.tagName)
        bundle.putString(AnalyticFieldName.content_type, "tab_bar")
        AnalyticLogger.logEvent("select_content", bundle)
    }

    private fun handleFragmentToShow(
        dashboardScreen: DashboardScreen,
    ) {
        // Returns when the screen is already on top, as after recreation when the saved tag
        // matches the restored tab.
        if (parentFragmentContainerTagOnTop == dashboardScreen.tagName) {
            return
        }

        supportFragmentManager.beginTransaction().show(dashboardScreen.fragment).commit()

        // The previous top is hidden only when the target's tag already resolves in the fragment
        // manager; otherwise the old top is left as is.
        if (supportFragmentManager.findFragmentByTag(dashboardScreen.tagName) !=
            null
        ) {
            supportFragmentManager
                .beginTransaction()
                .hide(supportFragmentManager.findFragmentByTag(parentFragmentContainerTagOnTop)!!)
                .commit()
        }

        // The tag recorded here is what the next switch hides and what onSaveInstanceState saves.
        parentFragmentContainerTagOnTop = dashboardScreen.tagName
    }

    /**
     * Display the on boarding walkthrough depending on if the patient has skipped before
     */
    private fun showOnBoarding() {
        // Skips default to 2 and are capped at 2, so the expected remaining attempts, 2 minus
        // skips, fall between 0 and 2 for skip counts of 0 and up.
        var numberOfOnBoardSkips = prefs.getInt("number_of_skips", 2)
        val hasOpenedBool = prefs.getBoolean("hasOpened", false)
        var correctedValue = 2

        if (numberOfOnBoardSkips > 2) {
            numberOfOnBoardSkips = 2
        }

        // Fetches the user, then that user's patient info; both error handlers are empty, so a
        // failed call ends the check with no onboarding.
        PatientService.sharedService().getUser(false, true).subscribe(
            { user: User? ->
                PatientService.sharedService().getPatientInfo(false, user?.person_hash_id)
                    .subscribe(
                        { patientInfo: PatientInfo ->
                            if (patientInfo.onboarding_attempts_remaining ==
                                (2 - numberOfOnBoardSkips)
                            ) {
                                // Example: with 1 skip the expected value is 1; a server count of
                                // 1 is kept, any other count is overwritten with 1 on the server,
                                // so correctedValue ends as 1 either way.
                                correctedValue = patientInfo.onboarding_attempts_remaining
                            } else {
                                PatientService.sharedService().updateOnboardingAttempts(
                                    user?.person_hash_id, (
                                        2 -
                                            numberOfOnBoardSkips
                                        ),
                                )
                                    .subscribe { }
                                correctedValue = (2 - numberOfOnBoardSkips)
                            }

                            // Onboarding replaces the dashboard only when attempts remain and the
                            // app had been opened before this creation; with 2 skips the value is
                            // 0 and the dashboard stays.
                            if (correctedValue != 0 && hasOpenedBool) {
                                startActivity(Intent(this, OnBoardingActivity::class.java))

                                finish()
                            }
                        },
                    ) { }
            },
        ) { }
    }

    override fun onBackPressed() {
        // Leave this as no-op, as backwards navigation is not supported in tab bar view.
    }

    override fun onPostResume() {
        super.onPostResume()
        // These host callbacks reach the Flutter fragments only through this forwarding; a null
        // crisis fragment is skipped.
        crisisFlutterFragment?.onPostResume()
        discoverActivitiesFlutterFragment?.onPostResume()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        crisisFlutterFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onUserLeaveHint() {
        crisisFlutterFragment?.onUserLeaveHint()
        discoverActivitiesFlutterFragment?.onUserLeaveHint()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        crisisFlutterFragment?.onTrimMemory(level)
        discoverActivitiesFlutterFragment?.onTrimMemory(level)
    }

    companion object {
        // Keys for saved state
        private const val STATE_FRAGMENT_TAG = "fragmentTagOnTop"
        private const val STATE_SELECTED_TAB_ID = "STATE_SELECTED_TAB_ID"
    }
}
