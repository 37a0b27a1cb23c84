/*
 * Sets up the onboarding streak display as a one-day streak that starts on today's weekday. It
 * also stores, in shared preferences, the time the streak was shown. Observers read the two
 * LiveData values once setUpForOnBoarding has run.
 */
package com.mivinor.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Calendar

class OnboardingStreakViewModel(application: Application) : AndroidViewModel(application) {
    private var _numOfDaysOfStreak = MutableLiveData<Int>()
    private var _streakDayOfWeek = MutableLiveData<Int>()

    val numOfDaysOfStreak: LiveData<Int>
        get() = _numOfDaysOfStreak
    val streakDayOfWeek: LiveData<Int>
        get() = _streakDayOfWeek

    fun setUpForOnBoarding() {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        _streakDayOfWeek.value = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        _numOfDaysOfStreak.value = 1
        setStreakViewed()
    }

    private fun setStreakViewed() {
        val sharedPreferences =
            getApplication<Application>().getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // apply writes in the background, and the stored value is epoch milliseconds.
        editor.putLong("streak_viewed", System.currentTimeMillis()).apply()
    }

}
