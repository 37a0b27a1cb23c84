/*
 * Drives onboarding as a state machine over OnBoardingScreen values. nextScreen and
 * skipToNextOnBoarding look at the screen now held in onBoardingScreen, record the user's choices
 * in onBoarding and notificationSettings, and publish the following screen. Most forward moves
 * also push that screen onto a private stack that previousScreen pops. The selected interests
 * choose branches: pregnancy or postpartum opens the baby due date drawer when the perinatal
 * feature is on, and pain adds pain reminders. The flow ends either through
 * sendDataAndExitOnBoarding, which uploads settings and creates homework before showing Done, or
 * through exitOnBoarding, which records a skip and shows Done at once.
 */
package com.mivinor.viewmodel

import androidx.lifecycle.MutableLiveData
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.mivinor.enums.BreathingLength
import com.mivinor.enums.HomeworkType
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.helpers.DispatchGroup
import com.mivinor.helpers.Event
import com.mivinor.helpers.Utils
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Feeling
import com.mivinor.models.Homework
import com.mivinor.models.NotificationSettings
import com.mivinor.models.OnBoarding
import com.mivinor.models.PatientInfo
import com.mivinor.models.User
import com.mivinor.services.HomeworkService
import com.mivinor.services.PatientService
import com.mivinor.storage.Storage
import com.mivinor.services.SubjectiveMetricsService
import com.mivinor.services.GuidedContentService
import javax.inject.Inject

// Puts the entry into the held map and sets it again so observers are notified
fun <K, V> MutableLiveData<Map<K, V>>.replace(
    key: K,
    value: V
) {
    (this.value as HashMap)[key] = value
    // The in-place put relies on the held value being a HashMap; a null or read-only map makes the
    // cast throw before this line runs.
    this.value = this.value
}

/**
 * The injected services create homework and persist the skip count. Settings, feelings and
 * onboarding attempts go through PatientService.sharedService() instead.
 */
class OnBoardingViewModel @Inject constructor(
    val homeworkService: HomeworkService,
    val homeworkManager: HomeworkManager,
    val storage: Storage
)
    : ViewModel() {

    var patientInfo: PatientInfo? = null
    var user: User? = null
    /**
     * Back stack of visited screens, seeded by setupInitialScreen. The baby due date drawer, Cover
     * and Done are never pushed, so back navigation never returns to them.
     */
    private val screens: MutableList<OnBoardingScreen> = arrayListOf()
    val onBoarding = OnBoarding()
    /**
     * Filled in step by step by the reminder screens and uploaded in a single call by
     * sendDataAndExitOnBoarding.
     */
    var notificationSettings: NotificationSettings = NotificationSettings()
    var selectedInterests: List<Feeling> = listOf()
    var babyDueDateInMs: Double? = null

    // LiveData
    val onBoardingScreen = MutableLiveData<OnBoardingScreen>()
    val nextButtonEnabled = MutableLiveData<Event<Boolean>>()
    val moodSleepReminderTime = MutableLiveData<String>()
    val breathingReminderTime = MutableLiveData<String>()

    /**
     * Must run before nextScreen or previousScreen. Otherwise onBoardingScreen holds null,
     * nextScreen falls to its empty else branch, and the stack stays empty.
     */
    fun setupInitialScreen() {
        val firstOnBoardingScreen = OnBoardingScreen.RegistrationFeeling(ScreenNavigation.START)
        onBoardingScreen.value = firstOnBoardingScreen
        screens.add(firstOnBoardingScreen)
    }

    /**
     * Leaves the stack untouched; the drawer was never pushed, so RegistrationFeeling is still the
     * top entry.
     */
    fun dismissFromBabyDueDateDrawer() {
        onBoardingScreen.value = OnBoardingScreen.RegistrationFeeling(ScreenNavigation.START)
    }

    fun nextScreen() {
        when (onBoardingScreen.value) {
            is OnBoardingScreen.RegistrationFeeling -> {
                val props = Bundle()
                // Counts only interests whose is_selected flag is set, not every interest in the
                // list.
                props.putInt("num_selected", numOfSelectedInterests())
                AnalyticLogger.logEventWithCustomProperties(AnalyticEventName.tap_primary_button, AnalyticContentType.onboarding, AnalyticScreenId.interest, props)
                // Fire and forget: the next screen is shown without waiting for the upload, and
                // errors are ignored.
                sendFeelingsToServer()

                // Comparing with true treats a null user or a null flag as off.
                if (user?.has_perinatal_feature_enabled == true) {
                    if (isPregnancySelected() || isPostpartumSelected()) {
                        onBoardingScreen.value = OnBoardingScreen.BabyDueDateDrawer
                    } else {
                        onBoardingScreen.value = OnBoardingScreen.Mood(ScreenNavigation.NEXT)
                        screens.add(onBoardingScreen.value!!)
                    }
                } else {
                    onBoardingScreen.value = OnBoardingScreen.Mood(ScreenNavigation.NEXT)
                    screens.add(onBoardingScreen.value!!)
                }
            }
            is OnBoardingScreen.Habit -> {
                // The reminder screen is told whether pain was chosen, so it can also offer the
                // pain reminder.
                onBoardingScreen.value = OnBoardingScreen.Reminder(ScreenNavigation.NEXT, isPain = isPainSelected())
                screens.add(onBoardingScreen.value!!)
            }
            is OnBoardingScreen.Reminder -> {
                // Mood and sleep reminders are always turned on here. Pain reminders reuse the
                // same onBoarding.reminder time and repeat, or are fully cleared when pain is not
                // selected.
                notificationSettings.mood_sleep_enabled = true
                notificationSettings.mood_sleep_notif_enabled = true
                notificationSettings.mood_sleep_periodicity = onBoarding.reminder.repeat.periodicity
                notificationSettings.mood_sleep_time_of_day = onBoarding.reminder.time

                if (isPainSelected()) {
                    notificationSettings.pain_enabled = true
                    notificationSettings.pain_notif_enabled = true
                    notificationSettings.pain_periodicity = onBoarding.reminder.repeat.periodicity
                    notificationSettings.pain_time_of_day = onBoarding.reminder.time
                } else {
                    notificationSettings.pain_enabled = false
                    notificationSettings.pain_notif_enabled = false
                    notificationSettings.pain_periodicity = null
                    notificationSettings.pain_time_of_day = null
                }
                onBoardingScreen.value = OnBoardingScreen.Streak(ScreenNavigation.NEXT)
                screens.add(onBoardingScreen.value!!)
            }
            is OnBoardingScreen.Mood -> {
                onBoardingScreen.value = OnBoardingScreen.Habit(ScreenNavigation.NEXT)
                onBoarding.moodMetricCompleted = true
                screens.add(onBoardingScreen.value!!)
            }
            is OnBoardingScreen.Streak -> {
                onBoardingScreen.value = OnBoardingScreen.Points(ScreenNavigation.NEXT)
                screens.add(onBoardingScreen.value!!)
            }
            is OnBoardingScreen.Points -> {
                onBoardingScreen.value = OnBoardingScreen.Survey(ScreenNavigation.NEXT)
                screens.add(onBoardingScreen.value!!)
            }
            is OnBoardingScreen.Survey -> {
                onBoardingScreen.value = OnBoardingScreen.LastWelcome(ScreenNavigation.NEXT)
                screens.add(onBoardingScreen.value!!)
            }
            is OnBoardingScreen.LastWelcome -> {
                AnalyticLogger.logEvent(AnalyticEventName.onboarding, AnalyticContentType.tap_set_reminder, AnalyticScreenId.onboarding_tracker)

                // Writes a fixed 2 instead of incrementing, and sets the server's remaining
                // attempts to 0. The skip path from MoodSleepReminder does the same.
                storage.setInt("number_of_skips", 2)
                PatientService.sharedService().updateOnboardingAttempts(user?.person_hash_id, 0).subscribe({}, {})
                sendDataAndExitOnBoarding(ScreenNavigation.NEXT)
            }
            is OnBoardingScreen.MoodSleepReminder -> {
                // Copies onBoarding.reminder, which setReminderTime updates while this screen is
                // shown.
                onBoarding.moodSleepReminderCompleted = true
                notificationSettings.mood_sleep_enabled = true
                notificationSettings.mood_sleep_notif_enabled = true
                notificationSettings.mood_sleep_periodicity = onBoarding.reminder.repeat.periodicity
                notificationSettings.mood_sleep_time_of_day = onBoarding.reminder.time
                sendDataAndExitOnBoarding(ScreenNavigation.NEXT)
            }
            is OnBoardingScreen.BreathingReminder -> {
                AnalyticLogger.logEvent(AnalyticEventName.onboarding, AnalyticContentType.tap_set_reminder, AnalyticScreenId.onboarding_breathing)

                onBoarding.breathingReminderCompleted = true
                notificationSettings.breathing_enabled = true
                notificationSettings.guided_breathing_notif_enabled = true
                // The breathing length is fixed at one minute here, whatever breathingLength other
                // screens use.
                notificationSettings.breathing_length_in_seconds = BreathingLength.ONE_MINUTE.timeInSecs
                notificationSettings.breathing_periodicity = onBoarding.breathingReminder.repeat.periodicity
                notificationSettings.breathing_time_of_day = onBoarding.breathingReminder.time
                // MoodSleepReminder always follows the breathing reminder, whether the user sets
                // it or skips it.
                onBoardingScreen.value = OnBoardingScreen.MoodSleepReminder(ScreenNavigation.NEXT)
                screens.add(onBoardingScreen.value!!)
            }
            is OnBoardingScreen.BabyDueDateDrawer -> {
                onBoardingScreen.value = OnBoardingScreen.Mood(ScreenNavigation.NEXT)
                screens.add(onBoardingScreen.value!!)
            }
            is OnBoardingScreen.Cover -> {}
            is OnBoardingScreen.Done -> {}
            else -> {}
        }
    }

    fun sendFeelingsToServer() {
        PatientService.sharedService().sendFeelings(selectedInterests).subscribe({}, {})
    }

    /**
     * For example, three interests with two selected return 2.
     */
    fun numOfSelectedInterests(): Int {
        return selectedInterests.filter { it.is_selected }.count()
    }

    fun previousScreen() {
        // The first screen is never popped; with one entry or fewer, back does nothing.
        if (screens.count() > 1) {
            screens.removeAt(screens.count() - 1)
            onBoardingScreen.value = screens[screens.count() - 1]
        }
    }

    /**
     * Skipping the first screen leaves onboarding completely. Skips from later screens move on
     * with ScreenNavigation.SKIP and, like forward moves, are pushed onto the stack.
     */
    fun skipToNextOnBoarding() {
        when (onBoardingScreen.value) {
            is OnBoardingScreen.RegistrationFeeling -> {
                exitOnBoarding(AnalyticEventName.tap_skip_onboarding_setup)
            }
            is OnBoardingScreen.Points -> {
                onBoardingScreen.value = OnBoardingScreen.Survey(ScreenNavigation.NEXT)
                screens.add(onBoardingScreen.value!!)
            }
            is OnBoardingScreen.Habit -> {
                onBoardingScreen.value = OnBoardingScreen.MoodSleepReminder(ScreenNavigation.SKIP)
                screens.add(onBoardingScreen.value!!)
            }
            is OnBoardingScreen.Reminder -> {
                // Only the enable flags are cleared. Any periodicity or time already written stays
                // in notificationSettings.
                notificationSettings.mood_sleep_enabled = false
                notificationSettings.mood_sleep_notif_enabled = false
                notificationSettings.pain_enabled = false
                notificationSettings.pain_notif_enabled = false

                onBoardingScreen.value = OnBoardingScreen.Streak(ScreenNavigation.SKIP)
                screens.add(onBoardingScreen.value!!)
            }
            is OnBoardingScreen.Mood -> {
                // Skipping from Mood leads to the breathing reminder only if a breathing exercise
                // was completed; otherwise it goes straight to MoodSleepReminder.
                if (onBoarding.breathingCompleted) {
                    onBoardingScreen.value = OnBoardingScreen.BreathingReminder(ScreenNavigation.SKIP)
                } else {
                    onBoardingScreen.value = OnBoardingScreen.MoodSleepReminder(ScreenNavigation.SKIP)
                }
                screens.add(onBoardingScreen.value!!)
            }
            is OnBoardingScreen.MoodSleepReminder -> {
                AnalyticLogger.logEvent(AnalyticEventName.onboarding, AnalyticContentType.tap_not_now, AnalyticScreenId.onboarding_tracker)

                storage.setInt("number_of_skips", 2)
                PatientService.sharedService().updateOnboardingAttempts(user?.person_hash_id, 0).subscribe({}, {})
                notificationSettings.mood_sleep_enabled = false
                notificationSettings.mood_sleep_notif_enabled = false
                notificationSettings.mood_sleep_periodicity = null
                notificationSettings.mood_sleep_time_of_day = null
                sendDataAndExitOnBoarding(ScreenNavigation.SKIP)
            }
            is OnBoardingScreen.BreathingReminder -> {
                AnalyticLogger.logEvent(AnalyticEventName.onboarding, AnalyticContentType.tap_not_now, AnalyticScreenId.onboarding_breathing)

                notificationSettings.breathing_enabled = false
                notificationSettings.guided_breathing_notif_enabled = false
                notificationSettings.breathing_length_in_seconds = null
                notificationSettings.breathing_periodicity = null
                notificationSettings.breathing_time_of_day = null
                onBoardingScreen.value = OnBoardingScreen.MoodSleepReminder(ScreenNavigation.SKIP)
                screens.add(onBoardingScreen.value!!)
            }
            else -> {}
        }
    }

    /**
     * The stored skip count is incremented and logged; for example, a stored 1 becomes 2.
     * Separately, the server's remaining attempts are fetched and written back one lower, for
     * example 3 becomes 2. Both requests are fire and forget, and Done is shown without waiting
     * for them.
     */
    fun exitOnBoarding(event: String) {
        val amount = storage.getInt("number_of_skips") + 1
        storage.setInt("number_of_skips", amount)

        PatientService.sharedService().getPatientInfo(false, user?.person_hash_id).subscribe({ info ->
            PatientService.sharedService().updateOnboardingAttempts(user?.person_hash_id, info.onboarding_attempts_remaining - 1).subscribe({}, {})
        }, {})

        val props = Bundle()
        props.putString(AnalyticFieldName.content_type, AnalyticContentType.onboarding_flow)
        props.putString(AnalyticFieldName.screen_id, "onboarding_screen")
        props.putInt("skips", amount)
        AnalyticLogger.logEvent(event, props)
        onBoardingScreen.value = OnBoardingScreen.Done(ScreenNavigation.SKIP)
    }

    fun enableNextButton() {
        nextButtonEnabled.value = Event(true)
    }

    /**
     * The target is chosen by the current screen: Reminder and MoodSleepReminder set the mood
     * reminder, and any other screen sets the breathing reminder.
     */
    fun setReminderTime(hourOfDay: Int, minute: Int) {
        if (onBoardingScreen.value is OnBoardingScreen.Reminder) {
            moodSleepReminderTime.value = Utils.getReadableTime(hourOfDay, minute)
            onBoarding.reminder.time = Utils.getSoonestUnixTimeMillis(hourOfDay, minute)

            // Analytics are sent only when the readable label differs from this exact literal, so
            // a label formatted any other way also counts as changed.
            if (moodSleepReminderTime.value != "8:00 a.m.") {
                // user chose different time than default
                val props = Bundle()
                props.putString(AnalyticFieldName.content_type, AnalyticContentType.onboarding_flow)
                props.putString(AnalyticFieldName.screen_id, AnalyticScreenId.mood_sleep_reminder)
                props.putString(AnalyticFieldName.reminder_time, moodSleepReminderTime.value)
                AnalyticLogger.logEvent(AnalyticEventName.change_mood_sleep_reminder_time, props)
            }
        } else if (onBoardingScreen.value is OnBoardingScreen.MoodSleepReminder) {
            moodSleepReminderTime.value = Utils.getReadableTime(hourOfDay, minute)
            onBoarding.reminder.time = Utils.getSoonestUnixTimeMillis(hourOfDay, minute)
        } else {
            breathingReminderTime.value = Utils.getReadableTime(hourOfDay, minute)
            onBoarding.breathingReminder.time = Utils.getSoonestUnixTimeMillis(hourOfDay, minute)
        }
    }

    /**
     * Cover is shown at once and Done is shown only after the notification upload and every
     * homework request have finished. Every enter has exactly one leave on each success and error
     * path, so the counts balance whichever calls fail.
     */
    private fun sendDataAndExitOnBoarding(navigation: ScreenNavigation) {
        AnalyticLogger.logEvent("ab_onboarding")
        val homeworkDispatchGroup = DispatchGroup()
        val postDispatchGroup = DispatchGroup()
        onBoardingScreen.value = OnBoardingScreen.Cover

        homeworkDispatchGroup.enter()
        PatientService.sharedService().updateNotificationSettings(notificationSettings).subscribe({
            homeworkDispatchGroup.leave()
        }, {
            homeworkDispatchGroup.leave()
        })

        // This extra entry keeps postDispatchGroup open until the homework requests below have
        // entered it; the final leave at the end of that block balances it.
        postDispatchGroup.enter()
        homeworkDispatchGroup.notify {
            // create moodMetric homework
            val currentValue = onBoarding.subjectiveMetricType?.currentValue
            if (currentValue != null) {
                val value = currentValue.toFloat()
                val metricData = hashMapOf<String, Any>()
                val value_and_timestamp = HashMap<String, Any>()
                // Maps the slider value onto an inverted 0 to 4 scale. For example, 0 gives 4.0,
                // 50 gives 2.0 and 100 gives 0.0.
                value_and_timestamp["value"] = (4.0f - (value / 25)) // invert and normalize.
                value_and_timestamp["time"] = System.currentTimeMillis()
                // Keyed by the metric type's restName, with the value and timestamp nested under
                // it.
                metricData[onBoarding.subjectiveMetricType!!.restName] = value_and_timestamp

                val homework = Homework()
                homework.setHomework_type(HomeworkType.SUBJECTIVE.restName)
                homework.due_date = System.currentTimeMillis().toDouble()
                postDispatchGroup.enter()
                homeworkService.createHomework(homework).subscribe({ retHomework ->
                    SubjectiveMetricsService.sharedService().sendSubjectiveMetricsData(metricData, retHomework, homeworkManager).subscribe({
                        postDispatchGroup.leave()
                    }, {
                        postDispatchGroup.leave()
                    })
                }, {
                    postDispatchGroup.leave()
                })
            }

            if (onBoarding.breathingCompleted) {
                // create breathing homework
                val homework = Homework()
                homework.length_in_seconds = 30
                homework.setHomework_type(HomeworkType.BREATHING.restName)
                homework.due_date = System.currentTimeMillis().toDouble()
                postDispatchGroup.enter()
                homeworkService.createHomework(homework).subscribe({ retHomework ->
                    if (retHomework?.hash_id != null) {
                        GuidedContentService.createGuidedContentSession(60).subscribe({
                            postDispatchGroup.leave()
                        }, {
                            postDispatchGroup.leave()
                        })
                    } else {
                        postDispatchGroup.leave()
                    }
                }, {
                    postDispatchGroup.leave()
                })
            }
            // Balances the enter made just before notify was registered.
            postDispatchGroup.leave()
        }

        postDispatchGroup.notify {
            // Carries the navigation passed in, NEXT or SKIP, depending on how the flow ended.
            onBoardingScreen.value = OnBoardingScreen.Done(navigation)
        }
    }

    fun interestClicked(interests: List<Feeling>) {
        // Replaces the whole list. The interest checks and the selected count all read this list.
        selectedInterests = interests
    }

    /**
     * Returns the selection flag of the first entry with this type, or false when no entry has
     * that type. The pregnancy and postpartum checks below work the same way.
     */
    fun isPainSelected(): Boolean {
        for (interest in selectedInterests) {
            if (interest.type == "pain_feeling") {
                return interest.is_selected
            }
        }
        return false
    }

    fun isPregnancySelected(): Boolean {
        for (interest in selectedInterests) {
            if (interest.type == "pregnancy_feeling") {
                return interest.is_selected
            }
        }
        return false
    }

    fun isPostpartumSelected(): Boolean {
        for (interest in selectedInterests) {
            if (interest.type == "postpartum_wellness_feeling") {
                return interest.is_selected
            }
        }
        return false
    }
}
