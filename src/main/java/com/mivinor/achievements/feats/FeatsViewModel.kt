/*
 * Loads the streak, its feats and the next homework in one coroutine and publishes them through
 * LiveData that the feats screen observes. getFeatsData raises displayCover, requests the streak,
 * attaches a badge from BADGES to each feat by its feat number, and publishes the feats before the
 * streak. It then fetches the next homework and lowers displayCover. A failed streak request
 * leaves the feats and streak as they were, and the homework is still requested.
 */
package com.mivinor.achievements.feats

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.models.Feat
import com.mivinor.models.Homework
import com.mivinor.models.Streak
import com.mivinor.services.HomeworkV2Service
import com.mivinor.services.StreakService
import kotlinx.coroutines.launch
import com.mivinor.R
import com.mivinor.models.Badge

class FeatsViewModel: ViewModel() {
    private val featsData = MutableLiveData<Array<Feat>>()
    val feats: LiveData<Array<Feat>> get() = featsData
    private val streakLiveData = MutableLiveData<Streak>()
    val streak: LiveData<Streak> get() = streakLiveData
    private val homeworkData = MutableLiveData<Homework>()
    val homework: LiveData<Homework> get() = homeworkData
    /**
     * One-shot flag: true while the requests run and false once both have returned.
     */
    val displayCover = SingleLiveEvent<Boolean>()

    fun getFeatsData() {
        // viewModelScope cancels the work when the view model is cleared.
        viewModelScope.launch {
            displayCover.value = true

            // Null for any non-success result; badges and streak then keep their previous values.
            requestStreaksData()?.let {
                // Feats are published before the streak, so feats observers are notified first.
                setupBadges(it)
                streakLiveData.value = it
            }

            // Requested even when the streak request failed.
            val nextHomework = HomeworkV2Service.sharedService().getNextHomework()
            homeworkData.value = nextHomework

            displayCover.value = false
        }
    }

    private suspend fun requestStreaksData(): Streak? {
        val response = StreakService.sharedService().getStreak()

        // Any Result other than Success becomes null.
        return (response as? Result.Success)?.value
    }

    /**
     * Mutates each Feat in place; a feat number with no key in BADGES, such as 7, gets a null
     * badge.
     */
    private fun setupBadges(streak: Streak) {
        streak.feats?.let { feats ->
            feats.forEach { feat ->
                feat.badge = BADGES[feat.feat]
            }
        }

        featsData.value = streak.feats
    }
}

private const val TAG = "FeatsViewModel"

/**
 * Maps a feat number to its Badge of two drawables and a raw resource; only these twelve numbers,
 * from 3 to 365, have entries.
 */
val BADGES = hashMapOf(
    3 to Badge(
        R.drawable.ic_3_streakfeat,
        R.drawable.ic_3_streakfeat_disabled,
        R.raw.badge_3
    ),
    5 to Badge(
        R.drawable.ic_5_streakfeat,
        R.drawable.ic_5_streakfeat_disabled,
        R.raw.badge_5
    ),
    10 to Badge(
        R.drawable.ic_10_streakfeat,
        R.drawable.ic_10_streakfeat_disabled,
        R.raw.badge_10
    ),
    15 to Badge(
        R.drawable.ic_15_streakfeat,
        R.drawable.ic_15_streakfeat_disabled,
        R.raw.badge_15
    ),
    20 to Badge(
        R.drawable.ic_20_streakfeat,
        R.drawable.ic_20_streakfeat_disabled,
        R.raw.badge_20
    ),
    25 to Badge(
        R.drawable.ic_25_streakfeat,
        R.drawable.ic_25_streakfeat_disabled,
        R.raw.badge_25
    ),
    30 to Badge(
        R.drawable.ic_30_streakfeat,
        R.drawable.ic_30_streakfeat_disabled,
        R.raw.badge_30
    ),
    40 to Badge(
        R.drawable.ic_40_streakfeat,
        R.drawable.ic_40_streakfeat_disabled,
        R.raw.badge_40
    ),
    50 to Badge(
        R.drawable.ic_50_streakfeat,
        R.drawable.ic_50_streakfeat_disabled,
        R.raw.badge_50
    ),
    100 to Badge(
        R.drawable.ic_100_streakfeat,
        R.drawable.ic_100_streakfeat_disabled,
        R.raw.badge_100
    ),
    200 to Badge(
        R.drawable.ic_200_streakfeat,
        R.drawable.ic_200_streakfeat_disabled,
        R.raw.badge_200
    ),
    365 to Badge(
        R.drawable.ic_365_streakfeat,
        R.drawable.ic_365_streakfeat_disabled,
        R.raw.badge_365
    )
)
