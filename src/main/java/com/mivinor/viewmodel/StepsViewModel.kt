/*
 * Reads today's step count from GoogleFitService and keeps the user's daily step goal in the
 * MivinorPreferences shared preferences. Both are exposed as LiveData to the steps screen. Saving
 * a goal stores it, publishes it and reports it to UserEventService. Sync failures show up as a
 * syncError Event only when the user started the sync.
 */
package com.mivinor.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mivinor.enums.DataEventType
import com.mivinor.helpers.Event
import com.mivinor.services.GoogleFitService
import com.mivinor.services.UserEventService
import kotlinx.coroutines.launch

class StepsViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        const val TAG = "StepsViewModel"
        const val screenId = "steps"
    }

    private val _steps = MutableLiveData<Int>()
    private val _stepsGoal = MutableLiveData<Int>()
    private val _syncError = MutableLiveData<Event<SyncErrorType>>()

    val steps: LiveData<Int>
        get() = _steps

    val stepsGoal: LiveData<Int>
        get() = _stepsGoal

    val syncError: LiveData<Event<SyncErrorType>>
        get() = _syncError

    fun syncStepsData() {
        // A call with no arguments resolves to this overload, not to the one with a default
        // parameter. So a user-started sync passes userClick = true and also triggers the Google
        // Fit data read.
        syncStepsData(userClick = true)
        syncFitnessData()
    }

    private fun syncFitnessData() {
        GoogleFitService.sharedService().readGoogleFitData("steps", getApplication())
    }

    /**
     * Background callers use the default false. Their failures are only logged, so no error is
     * shown to the user.
     */
    fun syncStepsData(userClick: Boolean = false) {
        GoogleFitService.sharedService().getTodayStepCount(getApplication()).subscribe({ stepCount: Int ->
            Log.d(TAG, "number of steps: $stepCount")
            _steps.value = stepCount
        }, { e: Throwable ->
            Log.d(TAG, "Error getting step counts from Google Fit - $e")
            if (userClick) {
                _syncError.value = Event(SyncErrorType.UNKNOWN)
            }
        })
    }

    private fun sendStepsData() {
        val data = HashMap<String, Any>()
        // The goal is included only if one is set, so the event may be sent with an empty map.
        _stepsGoal.value?.let {
            data["step_goal"] = it
        }

        viewModelScope.launch {
            UserEventService.sharedService().sendExtraMetaData(DataEventType.MOBILE_STEP_DATA, data)
        }
    }

    fun syncStepsGoal() {
        // The preferences file and the "steps_goal" key must match the ones used in saveStepsGoal.
        val sharedPrefs = getApplication<Application>().getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
        val savedStepsGoal = sharedPrefs.getInt("steps_goal", 0)
        // Zero is the default for a missing key and counts as no saved goal. In that case the
        // LiveData keeps its current value.
        if (savedStepsGoal > 0) {
            _stepsGoal.value = savedStepsGoal
        }
    }

    fun saveStepsGoal(goal: Int) {
        getApplication<Application>().getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE).edit()
                .putInt("steps_goal", goal)
                .apply()

        // This must be set before sendStepsData, because that method reads the goal from
        // _stepsGoal and not from the parameter.
        _stepsGoal.value = goal

        sendStepsData()
    }

}
