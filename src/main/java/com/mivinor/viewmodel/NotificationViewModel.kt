/*
 * Backs the reminder settings screen by fetching the patient's notification settings from the
 * shared patient service and turning them into NotificationItem entries that the view observes
 * through LiveData. The entry the user opens is held in detailedNotificationItem.
 * saveDetailedNotificationSetting reads that entry to decide which group of fields to overwrite,
 * then re-fetches, edits and uploads the whole settings object. The time chosen through
 * setReminderTime is kept in repeatTimeMS and is read at save time together with breathingLength,
 * so both should be set before saving. All subscriptions go into one CompositeDisposable, which is
 * cleared with the ViewModel.
 */
package com.mivinor.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.enums.BreathingLength
import com.mivinor.helpers.Event
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.helpers.Utils
import com.mivinor.models.MetricRepeat
import com.mivinor.models.NotificationSettings
import com.mivinor.services.PatientService

import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class NotificationViewModel : ViewModel() {

    /**
     * Rebuilt from each server response by setupNotificationItems, always in the order mood and
     * sleep, pain, guided breathing, other.
     */
    val remindersNotifications = MutableLiveData<Array<NotificationItem>>()
    val detailedNotificationItem = MutableLiveData<NotificationItem>()
    /**
     * Set to Event(true) when a settings fetch starts and to Event(false) when it succeeds or
     * fails.
     */
    val requestNotificationSettings = MutableLiveData<Event<Boolean>>()
    /**
     * Set to true before an upload in saveDetailedNotificationSetting and back to false on either
     * outcome, but only when showDisplayCover is true.
     */
    val displayCoverView = SingleLiveEvent<Boolean>()
    val reminderTime = SingleLiveEvent<ReminderTime>()
    val navigateToSystemNotificationSettings = MutableLiveData<Event<Boolean>>()
    val exitSettingsScreen = SingleLiveEvent<Boolean>()
    val displayCloseButton = MutableLiveData<Boolean>()

    var disposables = CompositeDisposable()
    /**
     * Null until setReminderTime runs; saving while it is null writes a null time of day for the
     * edited reminder.
     */
    var repeatTimeMS: Long? = null
    /**
     * Written into breathing_length_in_seconds on save, and used as the fallback when the server's
     * length does not map to a BreathingLength.
     */
    var breathingLength = BreathingLength.ONE_MINUTE

    override fun onCleared() {
        super.onCleared()
        // Disposing the subscriptions stops late network callbacks from writing to this
        // ViewModel's LiveData after it is cleared.
        disposables.clear()
    }

    fun onSwitchClicked(switchState: Boolean) {
        // Only the others flag is set on a fresh settings object. Both the result and any error
        // are ignored, so the switch state is not refreshed from the server.
        val settings = NotificationSettings()
        settings.others_notif_enabled = switchState
        val disposable = PatientService.sharedService().updateNotificationSettings(settings)
            .subscribe({

            }, {

            })
        disposables.add(disposable)
    }

    fun onDetailedItemClicked(notificationItem: NotificationItem) {
        detailedNotificationItem.value = notificationItem
    }

    /**
     * After loading, showPain or showMood preselects the matching item as the detailed one. If
     * both are true, the mood loop runs second, so the mood item ends up selected.
     */
    fun getNotificationSettingsData(showPain: Boolean, showMood: Boolean) {
        requestNotificationSettings.value = Event(true)
        val disposable = PatientService.sharedService().getNotificationSettings().subscribe({ settings ->
            requestNotificationSettings.value = Event(false)
            remindersNotifications.value = setupNotificationItems(settings)
            remindersNotifications.value?.let { array ->
                if (showPain) {
                    displayCloseButton.value = true
                    array.forEach { notificationItem ->
                        if (notificationItem is NotificationItem.Pain) {
                            detailedNotificationItem.value = notificationItem
                        }
                    }
                }
                if (showMood) {
                    displayCloseButton.value = true
                    array.forEach { notificationItem ->
                        if (notificationItem is NotificationItem.MoodAndSleepTracker) {
                            detailedNotificationItem.value = notificationItem
                        }
                    }
                }
            }
        }, { throwable ->
            requestNotificationSettings.value = Event(false)
        })

        disposables.add(disposable)
    }


    /**
     * Fetches the current settings first, so only the fields of the opened item change and the
     * rest are sent back as the server gave them. detailed_notification_enabled sets the breathing
     * and pain feature flags, and the mood branch ignores it. exit chooses between signalling
     * exitSettingsScreen and refreshing the detailed item in place. If the first fetch fails, its
     * error handler does nothing, so neither the cover nor the exit signal changes.
     */
    fun saveDetailedNotificationSetting(
        enabled: Boolean,
        detailed_notification_enabled: Boolean? = null,
        reminderRepeat: MetricRepeat? = null,
        exit: Boolean = true,
        showDisplayCover: Boolean = true
    ) {
        val fetchDisposable = PatientService.sharedService().getNotificationSettings().subscribe({ settings ->

            when (detailedNotificationItem.value) {
                is NotificationItem.GuidedBreathing -> {
                    settings.breathing_enabled = detailed_notification_enabled
                    settings.guided_breathing_notif_enabled = enabled
                    settings.breathing_time_of_day = repeatTimeMS
                    settings.breathing_periodicity = reminderRepeat?.periodicity
                    settings.breathing_length_in_seconds = breathingLength.timeInSecs

                    // Every other day: the first reminder is moved one day later
                    if (reminderRepeat == MetricRepeat.EVERY_OTHER_DAY) {
                        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. For example, a stored time
                        // of 1,000 becomes 86,401,000; a null time stays null.
                        settings.breathing_time_of_day = settings.breathing_time_of_day?.let {
                            (it + (24 * 60 * 60 * 1000))
                        }
                    }
                }
                is NotificationItem.MoodAndSleepTracker -> {
                    // Unlike the other branches, mood_sleep_enabled is left as fetched.
                    settings.mood_sleep_notif_enabled = enabled
                    settings.mood_sleep_time_of_day = repeatTimeMS
                    settings.mood_sleep_periodicity = reminderRepeat?.periodicity
                    if (reminderRepeat == MetricRepeat.EVERY_OTHER_DAY) {
                        settings.mood_sleep_time_of_day = settings.mood_sleep_time_of_day?.let {
                            (it + (24 * 60 * 60 * 1000))
                        }
                    }
                }
                is NotificationItem.Pain -> {
                    settings.pain_enabled = detailed_notification_enabled
                    settings.pain_notif_enabled = enabled
                    settings.pain_time_of_day = repeatTimeMS
                    settings.pain_periodicity = reminderRepeat?.periodicity

                    if (reminderRepeat == MetricRepeat.EVERY_OTHER_DAY) {
                        settings.pain_time_of_day = settings.pain_time_of_day?.let {
                            (it + (24 * 60 * 60 * 1000))
                        }
                    }
                }
                else -> {}
            }
            // The cover is shown only once the fetch has succeeded, just before the upload starts.
            if (showDisplayCover) this.displayCoverView.value = true
            val disposable =
                PatientService.sharedService().updateNotificationSettings(settings)
                    .subscribe({ otherSettings ->
                        val notificationItems = setupNotificationItems(otherSettings)
                        // Built from the settings the update call returns, not from the object
                        // that was sent.
                        remindersNotifications.value = notificationItems
                        if (exit) {
                            exitSettingsScreen.value = true
                        } else {
                            // setupNotificationItems creates new instances, so the open item is
                            // swapped for the new object of the same subclass; this lets the view
                            // see the saved values.
                            getNotificationItem(detailedNotificationItem.value, notificationItems)?.let {
                                detailedNotificationItem.value = it
                            }
                        }

                        if (showDisplayCover) this.displayCoverView.value = false
                    }, { throwable ->
                        if (showDisplayCover) this.displayCoverView.value = false
                        if (exit) {
                            exitSettingsScreen.value = true
                        }
                    })
            // Added from inside the fetch callback, so the upload is cancelled together with the
            // fetch when the ViewModel is cleared.
            disposables.add(disposable)
        }, { throwable ->
        })
        disposables.add(fetchDisposable)
    }

    /**
     * Matches on runtime class, not on field values. Each subclass occurs once in the array, so at
     * most one item can match.
     */
    private fun getNotificationItem(
        currentNotificationItem: NotificationItem?,
        notificationItems: Array<NotificationItem>
    ): NotificationItem? {
        if (currentNotificationItem == null) return null
        return notificationItems.find { currentNotificationItem::class == it::class }
    }

    /**
     * Category labels are read from string resources through the application context; every other
     * value is copied unchanged from the settings.
     */
    private fun setupNotificationItems(otherSettings: NotificationSettings): Array<NotificationItem> {
        val categoryMoodTracker =
            MivinorApplication.getAppContext().getString(R.string.notif_settings_category_mood_tracker)
        val moodTrackerNotificationStatus = otherSettings.mood_sleep_notif_enabled
        val moodTrackerStatus = otherSettings.mood_sleep_enabled
        val moodTrackerPeriodicity = otherSettings.mood_sleep_periodicity
        val moodTrackerTimeOfDay = otherSettings.mood_sleep_time_of_day

        val categoryPainTracker =
            MivinorApplication.getAppContext().getString(R.string.notif_settings_category_pain_tracker)
        val painTrackerNotificationStatus = otherSettings.pain_notif_enabled
        val painTrackerTrackerStatus = otherSettings.pain_enabled
        val painTrackerPeriodicity = otherSettings.pain_periodicity
        val painTrackerTimeOfDay = otherSettings.pain_time_of_day

        val categoryGuidedBreathing =
            MivinorApplication.getAppContext().getString(R.string.notif_settings_category_guided_breathing)
        val guidedBreathingNotificationStatus = otherSettings.guided_breathing_notif_enabled
        val guidedBreathingStatus = otherSettings.breathing_enabled
        val guidedBreathingPeriodicity = otherSettings.breathing_periodicity
        val guidedBreathingTimeOfDay = otherSettings.breathing_time_of_day
        // For example, if breathing_length_in_seconds is null or does not map to a known length,
        // from gives null and the current breathingLength is used instead.
        val guidedBreathingLength =
            BreathingLength.from(otherSettings.breathing_length_in_seconds)
                ?: breathingLength

        val categoryOther =
            MivinorApplication.getAppContext().getString(R.string.notif_settings_category_other)
        val otherNotificationState =
            otherSettings.others_notif_enabled

        val moodTrackerNotificationItem = NotificationItem.MoodAndSleepTracker(
            categoryMoodTracker,
            moodTrackerNotificationStatus,
            moodTrackerStatus,
            moodTrackerPeriodicity,
            moodTrackerTimeOfDay
        )

        val painTrackerItem = NotificationItem.Pain(
            categoryPainTracker,
            painTrackerNotificationStatus,
            painTrackerTrackerStatus,
            painTrackerPeriodicity,
            painTrackerTimeOfDay
        )

        val guidedBreathingItem = NotificationItem.GuidedBreathing(
            categoryGuidedBreathing,
            guidedBreathingNotificationStatus,
            guidedBreathingStatus,
            guidedBreathingPeriodicity,
            guidedBreathingTimeOfDay,
            guidedBreathingLength
        )

        val otherTrackerItem = NotificationItem.Other(
            categoryOther,
            otherNotificationState
        )
        val notificationItems = arrayOf(
            moodTrackerNotificationItem,
            painTrackerItem,
            guidedBreathingItem,
            otherTrackerItem
        )
        return notificationItems
    }

    /**
     * Utils converts the hour and minute into the soonest matching epoch milliseconds. That value
     * is stored for the next save and emitted with a readable label; initialSetup is passed
     * through for the observer.
     */
    fun setReminderTime(hourOfDay: Int, minute: Int, initialSetup: Boolean) {
        repeatTimeMS = Utils.getSoonestUnixTimeMillis(hourOfDay, minute)
        reminderTime.value = ReminderTime(
            Utils.getReadableTime(hourOfDay, minute),
            hourOfDay,
            minute,
            initialSetup,
            repeatTimeMS
        )
    }

    fun setReminderTime(hourOfDay: Int, minute: Int) {
        setReminderTime(hourOfDay, minute, false)
    }

    /**
     * Keeps only the hour and minute of the given instant by formatting it with "h:mm a" in the
     * default time zone and parsing it back. For example, an instant at 1:30 PM becomes "1:30 PM",
     * which gives HOUR_OF_DAY 13 and MINUTE 30; setReminderTime then recomputes repeatTimeMS as
     * the soonest such time.
     */
    fun setInitialReminderTime(timeInMillis: Long) {
        val simpleDateFormat = SimpleDateFormat("h:mm a")
        val date = Date(timeInMillis)
        val time = simpleDateFormat.format(date)

        val calendar = Calendar.getInstance()
        calendar.time = simpleDateFormat.parse(time)

        setReminderTime(
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            true
        )
    }

    fun clickOnButtonToSystemNotifications() {
        navigateToSystemNotificationSettings.value = Event(true)
    }
}
