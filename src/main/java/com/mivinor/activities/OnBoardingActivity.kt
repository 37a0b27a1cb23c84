/*
 * Runs a multi-step onboarding flow in which OnBoardingViewModel decides the current screen and
 * this activity renders it. onCreate looks up the views, subscribes to the view model's screen and
 * next-button LiveData, asks for the initial screen, and loads the user and then the patient info
 * into the view model. Most screen changes replace the fragment in a single container and update
 * the shared controls (next, skip, close and back buttons and the progress bar) from that screen's
 * OnBoardingScreenState. Button handlers log analytics and then call the view model's navigation
 * methods. A fragment result or the baby due date activity's result can also move the flow on, and
 * the Done screen opens the dashboard and finishes this activity.
 */
package com.mivinor.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.ImageButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.mivinor.R
import com.mivinor.bottom_sheet_dialog.BabyDueDateDrawerFlutterActivity
import com.mivinor.fragments.OnBoarding.OnboardingInterestsFlutterFragment
import com.mivinor.fragments.OnBoarding.RegHabitsFragment
import com.mivinor.fragments.OnBoarding.RegPointsFragment
import com.mivinor.fragments.OnBoarding.RegReminderFragment
import com.mivinor.fragments.OnBoarding.RegStreakFragment
import com.mivinor.fragments.OnboardingLastWelcomeFragment
import com.mivinor.fragments.OnboardingReminderFragment
import com.mivinor.fragments.OnboardingSurveyFragment
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.models.OnBoardingScreenState
import com.mivinor.services.PatientService
import com.mivinor.trackers.SubjectiveMetricFragment
import com.mivinor.trackers.SubjectiveMetricType
import com.mivinor.viewmodel.OnBoardingScreen
import com.mivinor.viewmodel.OnBoardingViewModel
import com.mivinor.viewmodel.ScreenNavigation
import com.mivinor.views.CoverView
import com.mivinor.views.SegmentedProgressBar
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class OnBoardingActivity : Hilt_OnBoardingActivity() {

    /**
     * Scoped to this activity through viewModels(), so the same instance backs every fragment swap
     * and survives configuration changes; it holds the current screen, the user and the patient
     * data.
     */
    private val onBoardingViewModel: OnBoardingViewModel by viewModels()
    /**
     * Every displayed fragment replaces whatever is in this one container, so only one onboarding
     * fragment is attached there at a time.
     */
    private val containerId = R.id.onboarding_frag_container
    private lateinit var prefs: SharedPreferences

    private lateinit var mainLayout: ConstraintLayout
    private lateinit var closeButton: ImageButton
    private lateinit var backButton: ImageButton
    private lateinit var nextButton: Button
    private lateinit var skipButton: Button
    private lateinit var progressBar: SegmentedProgressBar
    private lateinit var bottomSpace: View

    /**
     * The views must be looked up before subscribeUi, because the observers it registers write to
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        prefs =
            getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)

        mainLayout = findViewById(R.id.onboarding_main_layout)
        closeButton = findViewById(R.id.close_button)
        backButton = findViewById(R.id.back_button)
        nextButton = findViewById(R.id.next_button)
        skipButton = findViewById(R.id.skip_button)
        progressBar = findViewById(R.id.reg_progress)
        bottomSpace = findViewById(R.id.bottom_space)

        subscribeUi()

        // This runs after the observer is registered; LiveData delivers the initial screen once
        // the activity reaches the started state.
        onBoardingViewModel.setupInitialScreen()

        // The bar has 8 segments, and progressBarUpdate divides by the same 8, so both numbers
        // must change together.
        progressBar.setParts(8)

        // A fragment that sets a result under "requestKey" reaches this listener while the
        // activity is at least started. getDouble returns 0.0 when "babyDueDate" is absent, and
        // that 0.0 would still be stored and advance the flow.
        supportFragmentManager.setFragmentResultListener(
            "requestKey",
            this
        ) { key, bundle ->
            val babyDueDateInMs = bundle.getDouble("babyDueDate")
            onBoardingViewModel.babyDueDateInMs = babyDueDateInMs
            onBoardingViewModel.nextScreen()
        }

        val patientService = PatientService.sharedService()
        // Errors from both fetches are ignored, so user and patientInfo keep their previous values
        // on failure. The patient info request is made only after the user arrives, because it
        // needs the user's person_hash_id.
        val userFetchSub = patientService.getUser(false, true)
        userFetchSub.subscribe({
            onBoardingViewModel.user = it
            val patientInfoFetchSub = PatientService.sharedService().getPatientInfo(false, it.person_hash_id)
            patientInfoFetchSub.subscribe({ patientInfo ->
                onBoardingViewModel.patientInfo = patientInfo
            }, {
                // do nothing
            })
        }, {
            // do nothing
        })

        // These flags let the layout extend under the status bar and ask for dark status bar
        // icons.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * super is not called, so the system back key never finishes the activity directly; the view
     * model decides which screen, if any, comes before the current one.
     */
    override fun onBackPressed() {
        onBoardingViewModel.previousScreen()
    }

    /**
     * Takes a View only so it fits a click handler signature; the argument is unused. It logs a
     * generic exit event, then hands a more specific event name to the view model's exit path.
     */
    fun closeOnBoarding(view: View) {
        AnalyticLogger.logEvent(
            AnalyticEventName.select_content,
            "registration", "goal", "exited"
        )
        onBoardingViewModel.exitOnBoarding(AnalyticEventName.tap_x_onboarding_setup)
    }

    fun goToPreviousScreen(view: View) {
        val analyticEventName = AnalyticEventName.tap_back_btn_onboarding
        val analyticContentType = AnalyticContentType.onboarding_flow
        val analyticItemId = "onboarding_screen"
        AnalyticLogger.logEvent(analyticEventName, analyticContentType, analyticItemId)

        // Routing through onBackPressed gives the on-screen back button and the system back key
        // the same behaviour.
        onBackPressed()
    }

    fun nextButtonClicked(view: View) {
        // This matches on the text of the current screen value, so it depends on how
        // OnBoardingScreen renders as a string. The first matching branch wins, but text containing
        // both "Mood" and "Reminder" logs the reminder event, not the mood one. A null value
        // renders as "null" and keeps the default event.
        val onBoardingState = onBoardingViewModel.onBoardingScreen.value.toString()

        var analyticEventName = AnalyticEventName.tap_next_onboarding_setup
        var analyticItemId = "onboarding_screen"
        // For example, text "BreathingReminder" fails the first branch and the "Habit" branch,
        // then matches "Reminder" and logs tap_set_mood_sleep_reminder. Text such as
        // "RegistrationFeeling" matches no branch and keeps the defaults.
        when {
            onBoardingState.contains("Mood") && !onBoardingState.contains("Reminder") -> {
                analyticEventName = AnalyticEventName.tap_next_mood_pain_tracker
                analyticItemId = "mood_pain_tracker"}
            onBoardingState.contains("Habit") -> {
                analyticEventName = AnalyticEventName.tap_next_info_page_3_onboarding
                analyticItemId = "healthy_habit_info"}
            onBoardingState.contains("Reminder") -> {
                analyticEventName = AnalyticEventName.tap_set_mood_sleep_reminder
                analyticItemId = "mood_sleep_reminder"}
            onBoardingState.contains("Streak") -> {
                analyticEventName = AnalyticEventName.tap_next_info_page_5_onboarding
                analyticItemId = "streak_info"}
            onBoardingState.contains("Points") -> {
                analyticEventName = AnalyticEventName.tap_next_info_page_6_onboarding
                analyticItemId = "points_info"}
            onBoardingState.contains("Survey") -> {
                analyticEventName = AnalyticEventName.tap_next_info_page_7_onboarding
                analyticItemId = "survey_info"}
            onBoardingState.contains("LastWelcome") -> {
                analyticEventName = AnalyticEventName.tap_done_info_page_8_onboarding
                analyticItemId = "final_onboarding_screen"}
        }


        val analyticContentType = AnalyticContentType.onboarding_flow


        AnalyticLogger.logEvent(analyticEventName, analyticContentType, analyticItemId)
        // Logging happens before navigation, so the event records the screen the user is leaving.
        onBoardingViewModel.nextScreen()
    }

    fun skipButtonClicked(view: View) {
        // Only screens whose text contains "Reminder" log a dismiss event; every screen still
        // calls skipToNextOnBoarding.
        if (onBoardingViewModel.onBoardingScreen.value.toString().contains("Reminder")) {
            val analyticEventName = AnalyticEventName.dismiss_mood_sleep_reminder
            val analyticContentType = AnalyticContentType.onboarding_flow
            val analyticItemId = "mood_sleep_reminder"
            AnalyticLogger.logEvent(analyticEventName, analyticContentType, analyticItemId)
        }
        onBoardingViewModel.skipToNextOnBoarding()
    }

    /**
     * OBSERVER
     */
    private fun subscribeUi() {
        val screen = onBoardingViewModel.onBoardingScreen
        // Each emitted screen is rendered once by the matching display method. Cover, Done and
        // BabyDueDateDrawer do not call updateActivityUi, so they leave the buttons and progress
        // bar as the previous screen set them.
        screen.observe(this, { screen ->
            when (screen) {
                is OnBoardingScreen.RegistrationFeeling -> {
                    displayRegistrationFeeling(screen.navigation, screen.screenState)
                }
                is OnBoardingScreen.Mood -> {
                    displayMood(screen.navigation, screen.screenState)
                }
                is OnBoardingScreen.Streak -> {
                    displayStreak(screen.navigation, screen.screenState)
                }
                is OnBoardingScreen.Points -> {
                    displayPoints(screen.navigation, screen.screenState)
                }
                is OnBoardingScreen.MoodSleepReminder -> {
                    displayMoodSleepReminder(screen.navigation, screen.screenState)
                }
                is OnBoardingScreen.BreathingReminder -> {
                    displayBreathingReminder(screen.navigation, screen.screenState)
                }
                is OnBoardingScreen.Done -> {
                    displayDashboard(screen.navigation)
                }
                is OnBoardingScreen.Cover -> {
                    // display the cover
                    CoverView.show(this)
                }
                is OnBoardingScreen.Habit -> {
                    displayHabits(screen.navigation, screen.screenState)
                }
                is OnBoardingScreen.Reminder -> {
                    displayReminder(screen.navigation, screen.screenState, screen.isPain)
                }
                is OnBoardingScreen.LastWelcome -> {
                    displayLastWelcome(screen.navigation, screen.screenState)
                }
                is OnBoardingScreen.Survey -> {
                    displaySurvey(screen.navigation, screen.screenState)
                }
                is OnBoardingScreen.BabyDueDateDrawer -> {
                    displayBabyDueDateDrawer()
                }

            }

            // After rendering, accessibility focus moves to the close button if it is visible,
            // otherwise to the back button, so a screen reader starts at a top control on each
            // screen. These visibilities are the ones updateActivityUi just set, or the previous
            // screen's values for screens that skip it.
            if (closeButton.visibility == View.VISIBLE) {
                closeButton.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            } else if (backButton.visibility == View.VISIBLE) {
                backButton.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            }

        })
        // The update is skipped whenever getContentIfNotHandled returns null. A value that is
        // delivered overrides the enabled state that updateActivityUi set for the screen, until
        // the next screen change.
        onBoardingViewModel.nextButtonEnabled.observe(this, { event ->
            event.getContentIfNotHandled()?.let {
                enableNextButton(it)
            }
        })
    }

    /**
     * This is registered as a property initializer so registration happens before the activity
     * starts, which registerForActivityResult requires. RESULT_OK advances the flow; any other
     * code, including a cancel from the back key, goes to dismissFromBabyDueDateDrawer.
     */
    private val startForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            onBoardingViewModel.nextScreen()
        } else {
            onBoardingViewModel.dismissFromBabyDueDateDrawer()
        }
    }

    /**
     * SCREEN DISPLAYS
     */

    private fun displayBabyDueDateDrawer() {
        // The due date picker runs as a separate activity, and its outcome comes back through
        // startForResult rather than the fragment result listener.
        val intent = Intent(this, BabyDueDateDrawerFlutterActivity::class.java)
        startForResult.launch(intent)
    }


    /**
     * updateActivityUi runs first so the controls match the new screen. commit() only schedules
     * the replace. The transaction is never added to the back stack, so going back always goes
     * through the view model instead of the fragment manager.
     */
    private fun displayLastWelcome(screenNavigation: ScreenNavigation, screenState: OnBoardingScreenState) {
        updateActivityUi(screenState)
        AnalyticLogger.logOnBoardingProgress(screenNavigation.name, "reg_last_welcome")
        val fragment = OnboardingLastWelcomeFragment();
        val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
        transaction.commit()
        // Only some display methods set this background. displayReminder, displayMood,
        // displayHabits and both reminder screens leave whatever color the previous screen set.
        mainLayout.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.nfOffOffWhite, null))
    }

    private fun displaySurvey(screenNavigation: ScreenNavigation, screenState: OnBoardingScreenState) {
        updateActivityUi(screenState)
        AnalyticLogger.logOnBoardingProgress(screenNavigation.name, "reg_survey")
        val fragment = OnboardingSurveyFragment()
        val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
        transaction.commit()
        mainLayout.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.nfOffOffWhite, null))
    }

    private fun displayStreak(screenNavigation: ScreenNavigation, screenState: OnBoardingScreenState) {
        updateActivityUi(screenState)
        AnalyticLogger.logOnBoardingProgress(screenNavigation.name, "streak_layout")
        val fragment = RegStreakFragment()
        val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
        transaction.commit()
        mainLayout.setBackgroundColor(ResourcesCompat.getColor (resources, R.color.nfOffOffWhite, null))
    }

    private fun displayPoints(screenNavigation: ScreenNavigation, screenState: OnBoardingScreenState) {

        updateActivityUi(screenState)
        AnalyticLogger.logOnBoardingProgress(screenNavigation.name, "points")
        val fragment = RegPointsFragment()
        val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
        transaction.commit()
        mainLayout.setBackgroundColor(ResourcesCompat.getColor (resources, R.color.nfOffOffWhite, null))
    }

    /**
     * Unlike the other display methods, this one logs no onboarding progress event.
     */
    private fun displayRegistrationFeeling(navigation: ScreenNavigation, screenState: OnBoardingScreenState) {
        updateActivityUi(screenState)
        val fragment = OnboardingInterestsFlutterFragment()
        val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
        transaction.commit()
        mainLayout.setBackgroundColor(ResourcesCompat.getColor (resources, R.color.nfOffOffWhite, null))
    }

    /**
     * The two branches differ only in the flag passed to newInstance, which is the value of
     * isPain.
     */
    private fun displayReminder(screenNavigation: ScreenNavigation, screenState: OnBoardingScreenState, isPain: Boolean) {

        updateActivityUi(screenState)
        AnalyticLogger.logOnBoardingProgress(screenNavigation.name, "reminder_layout")
        if (isPain) {
            val fragment = RegReminderFragment.newInstance(true)
            val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
            transaction.commit()
        } else {
            val fragment = RegReminderFragment.newInstance(false)
            val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
            transaction.commit()
        }

    }

    /**
     * The checks run in order, so if both pain and pregnancy are selected, PAIN wins. SLEEP is
     * used only for pregnancy without pain, and MOOD covers every other case.
     */
    private fun displayMood(screenNavigation: ScreenNavigation, screenState: OnBoardingScreenState) {
        updateActivityUi(screenState)
        AnalyticLogger.logOnBoardingProgress(screenNavigation.name, "mood")
        if (onBoardingViewModel.isPainSelected()) {
            val subjectiveMetricFragment =
                SubjectiveMetricFragment.newInstance(SubjectiveMetricType.PAIN, true)
            val transaction = supportFragmentManager.beginTransaction()
                .replace(containerId, subjectiveMetricFragment)
            transaction.commit()
        } else if (onBoardingViewModel.isPregnancySelected()) {
            val subjectiveMetricFragment =
                SubjectiveMetricFragment.newInstance(SubjectiveMetricType.SLEEP, true)
            val transaction = supportFragmentManager.beginTransaction()
                .replace(containerId, subjectiveMetricFragment)
            transaction.commit()
        } else {
            val subjectiveMetricFragment =
                SubjectiveMetricFragment.newInstance(SubjectiveMetricType.MOOD, true)
            val transaction = supportFragmentManager.beginTransaction()
                .replace(containerId, subjectiveMetricFragment)
            transaction.commit()
        }
    }

    private fun displayHabits(screenNavigation: ScreenNavigation, screenState: OnBoardingScreenState) {
        updateActivityUi(screenState)
        AnalyticLogger.logOnBoardingProgress(screenNavigation.name, "habits_layout")
        val fragment = RegHabitsFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
        transaction.commit()
    }

    /**
     * Shares its fragment class with displayBreathingReminder; the true flag here and false there
     * select the variant.
     */
    private fun displayMoodSleepReminder(navigation: ScreenNavigation, screenState: OnBoardingScreenState) {
        updateActivityUi(screenState)
        AnalyticLogger.logOnBoardingProgress(navigation.name, "mood_sleep_reminder")
        val fragment = OnboardingReminderFragment.newInstance(true)
        val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
        transaction.commit()
    }

    private fun displayBreathingReminder(navigation: ScreenNavigation, screenState: OnBoardingScreenState) {
        updateActivityUi(screenState)
        AnalyticLogger.logOnBoardingProgress(navigation.name, "breathing_reminder")
        val fragment = OnboardingReminderFragment.newInstance(false)
        val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
        transaction.commit()
    }

    private fun displayDashboard(screenNavigation: ScreenNavigation) {
        // Reaching Done through NEXT logs the item "mood_sleep_reminder"; any other navigation
        // value logs "goal". Two events are sent in both cases: one with the navigation name and
        // one with "exited".
        val noNotificationReminder = screenNavigation == ScreenNavigation.NEXT
        val item = if (noNotificationReminder) "mood_sleep_reminder" else "goal"
        AnalyticLogger.logEvent(
            AnalyticEventName.select_content,
            "registration", item, screenNavigation.name
        )
        AnalyticLogger.logEvent(
            AnalyticEventName.select_content,
            "registration", item, "exited"
        )
        val dashboard = Intent (this, DashboardTabBarActivity::class.java)
        dashboard.putExtra("from_on_boarding", true)
        startActivity(dashboard)
        // Finishing removes onboarding from the task, so pressing back on the dashboard does not
        // return here.
        finish()
    }

    /**
     * UI BEHAVIOR
     */

    private fun updateActivityUi(screenState: OnBoardingScreenState) {
        // A null text id hides the button, and the same applies to the skip button below.
        val nextButtonText = screenState.nextButtonTextId?.let { getString(it) }
        setNextButton(nextButtonText)

        val skipButtonText = screenState.skipButtonTextId?.let { getString(it) }
        setSkipButton(skipButtonText)

        displayCloseButton(screenState.displayCloseButton)

        displayBackButton(screenState.displayBackButton)

        progressBarUpdate(screenState.progress)

        // This is applied last, so it reflects the state's flag until a nextButtonEnabled event
        // arrives.
        enableNextButton(screenState.enableNextButton)
    }

    /**
     * INVISIBLE keeps the button's space, so the layout around it does not shift between screens.
     */
    private fun setNextButton(text: String?) {
        text?.let {
            nextButton.visibility = View.VISIBLE
            nextButton.text = it
        } ?: nextButton.run {
            visibility = View.INVISIBLE
        }
    }

    /**
     * The skip button uses GONE instead, and bottomSpace is shown in its place to keep the bottom
     * spacing. Exactly one of the two is visible after each call.
     */
    private fun setSkipButton(text: String?) {
        text?.let {
            skipButton.visibility = View.VISIBLE
            bottomSpace.visibility = View.GONE
            skipButton.text = it
        } ?: skipButton.run {
            visibility = View.GONE
            bottomSpace.visibility = View.VISIBLE
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the header layout fixed whether or not the button is shown.
     */
    private fun displayCloseButton(display: Boolean) {
        if (display) {
            closeButton.visibility = View.VISIBLE
        } else {
            closeButton.visibility = View.INVISIBLE
        }
    }

    private fun displayBackButton(display: Boolean) {
        if (display) {
            backButton.visibility = View.VISIBLE
        } else {
            backButton.visibility = View.INVISIBLE
        }
    }

    /**
     * A disabled button is drawn at 60% opacity as a visual cue alongside isEnabled.
     */
    private fun enableNextButton(enable: Boolean) {
        if (enable) {
            nextButton.isEnabled = true
            nextButton.alpha = 1.0f
        } else {
            nextButton.isEnabled = false
            nextButton.alpha = 0.6f
        }
    }

    private fun progressBarUpdate(progress: Float) {
        // Progress is a step count out of 8, converted to a percentage; for example 3f gives 3 / 8
        // = 0.375, times 100 is 37.5, and toInt truncates it to 37. Values above 8 produce more
        // than 100, and nothing here clamps them.
        progressBar.setProgress(((progress / 8.0) * 100).toInt())
    }

}
