/*
 * Drives the goal-setting flow. Screens call primaryButtonClicked to emit one-off events.
 * createGoalRequest then saves the goal frequency through GoalService, and postGoalReminderRequest
 * stores a mood-and-sleep reminder through PatientService. The frequency from a successful save is
 * kept in goalFrequency and returned with the reminder result. Both requests set
 * disableCloseButton to true before their call starts.
 */
package com.mivinor.goal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.helpers.Utils
import com.mivinor.helpers.exhaustive
import com.mivinor.models.MetricRepeat
import com.mivinor.models.NotificationSettings
import com.mivinor.services.PatientService
import com.mivinor.storage.Storage

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Storage flag keys. Only PREF_GOAL_VIEWED_ONCE is written in this class, once per view model
 * creation.
 */
const val PREF_GOAL_DONT_DISPLAY = "PREF_GOAL_DONT_DISPLAY"
const val PREF_GOAL_VIEWED_ONCE = "PREF_GOAL_VIEWED_ONCE"

class GoalViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    val goalService: GoalService,
    val storage: Storage
) : ViewModel() {
    val primaryButtonClickedUpdateUi = SingleLiveEvent<GoalScreens>()
    val primaryButtonClickedForCreatingGoal = SingleLiveEvent<Boolean>()
    val primaryButtonClickedForSettingGoalReminder = SingleLiveEvent<Boolean>()
    /**
     * Existing goal's hash id from saved state. When it is null, createGoalRequest creates a goal
     * instead of editing one.
     */
    var goalHashId: MutableLiveData<String> = savedStateHandle.getLiveData("com.mivinor.goal.GOAL_HASH_ID")
    /**
     * Set only after a successful createGoalRequest, so a reminder posted before any successful
     * save reports null here.
     */
    var goalFrequency: GoalFrequency? = null
    val resultFromCreateGoalPost = SingleLiveEvent<Result<NewGoalResponse>>()
    /**
     * Uses the same key that StartTrackerActivity reads its goal frequency extra from.
     */
    var goalFrequencyLiveData: MutableLiveData<GoalFrequency> = savedStateHandle.getLiveData("com.mivinor.goal.EXTRA_GOAL_FREQUENCY")

    val postGoalReminderSuccess = SingleLiveEvent<Pair<Boolean, GoalFrequency?>>()
    val disableButton = SingleLiveEvent<Boolean>()
    val goalReminderScreen = SingleLiveEvent<Boolean>()
    val disableCloseButton = SingleLiveEvent<Boolean>()

    init {
        storage.setBoolean(PREF_GOAL_VIEWED_ONCE, true)
    }

    /**
     * Always emits the screen first, then a screen-specific flag. LoadingScreen emits nothing
     * more.
     */
    fun primaryButtonClicked(goalScreen: GoalScreens) {
        primaryButtonClickedUpdateUi.value = goalScreen

        when (goalScreen) {
            is GoalScreens.LoadingScreen -> {
            }
            is GoalScreens.SetGoal -> {
                primaryButtonClickedForCreatingGoal.value = true
            }
            is GoalScreens.SetReminder -> {
                primaryButtonClickedForSettingGoalReminder.value = true
            }
        }.exhaustive
    }

    fun createGoalRequest(goalFrequency: GoalFrequency) {
        // clicking close button should do nothing while post is in progress
        setDisableCloseButton(true)
        viewModelScope.launch {
            // edit the existing goal when there is one, otherwise (or if editing yields nothing) create a new one
            val request = goalHashId.value?.let { goalService.editGoal(it, goalFrequency) }
                ?: goalService.createGoal(goalFrequency)
            // A result that is neither Success nor Error emits nothing. goalFrequency is stored
            // before Success is posted, so observers of resultFromCreateGoalPost can already read
            // it.
            if (request is Result.Success) {
                val value = request.value
                this@GoalViewModel.goalFrequency = goalFrequency
                resultFromCreateGoalPost.value = Result.Success(value)
            } else if (request is Result.Error) {
                resultFromCreateGoalPost.value = Result.Error(request.exception)
            }
        }
    }

    fun postGoalReminderRequest(reminderRepeat: MetricRepeat, hourOfDay: Int, minute: Int) {
        // Both the enabled and notification flags are switched on, and the periodicity comes from
        // the chosen repeat.
        val soonestUnixTimeMillis = Utils.getSoonestUnixTimeMillis(hourOfDay, minute)
        val notificationSettings = NotificationSettings()
        notificationSettings.mood_sleep_enabled = true
        notificationSettings.mood_sleep_notif_enabled = true
        notificationSettings.mood_sleep_time_of_day = soonestUnixTimeMillis
        notificationSettings.mood_sleep_periodicity = reminderRepeat.periodicity

        // For example, a time of 1,000,000 ms becomes 87,400,000 ms, exactly 24 hours later.
        if (reminderRepeat == MetricRepeat.EVERY_OTHER_DAY) {
            // add 1 day millisecond to soonest time to make it tomorrow
            notificationSettings.mood_sleep_time_of_day =
            notificationSettings.mood_sleep_time_of_day?.plus(86400000L)
        }

        // Blocks the close button while the update is pending, as createGoalRequest does.
        disableCloseButton.value = true
        PatientService.sharedService().updateNotificationSettings(notificationSettings)
            .subscribe({ _ ->
                postGoalReminderSuccess.value = Pair(true, goalFrequency)
            }, {
                // On failure the stored frequency is not sent; null goes with false.
                postGoalReminderSuccess.value = Pair(false, null)
            })
    }

    fun setupGoalReminderScreen() {
        goalReminderScreen.value = true
    }

    fun setDisableCloseButton(disable: Boolean) {
        disableCloseButton.value = disable
    }
}
