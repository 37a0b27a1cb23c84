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

class FeatsViewModel: ViewModel() {
    private val featsData = MutableLiveData<Array<Feat>>()
    val feats: LiveData<Array<Feat>> get() = featsData
    private val streakLiveData = MutableLiveData<Streak>()
    val streak: LiveData<Streak> get() = streakLiveData
    private val homeworkData = MutableLiveData<Homework>()
    val homework: LiveData<Homework> get() = homeworkData
    val displayCover = SingleLiveEvent<Boolean>()

    fun getFeatsData() {
        viewModelScope.launch {
            displayCover.value = true

            // On a failed streak request, neither feats nor streak is updated and the earlier
            // values stay. The homework request still runs.
            requestStreaksData()?.let {
                // Feats are posted before the streak.
                setupBadges(it)
                streakLiveData.value = it
            }

            val nextHomework = HomeworkV2Service.sharedService().getNextHomework()
            homeworkData.value = nextHomework

            displayCover.value = false
        }
    }

    private suspend fun requestStreaksData(): Streak? {
        val response = StreakService.sharedService().getStreak()

        // Any result that is not Success collapses to null, discarding the error.
        return (response as? Result.Success)?.value
    }

    private fun setupBadges(streak: Streak) {
        // Badges are set in place on the feat objects, keyed by each feat's feat value.
        streak.feats?.let { feats ->
            feats.forEach { feat ->
                feat.badge = BADGES[feat.feat]
            }
        }

        // When streak.feats is null, null is posted as well.
        featsData.value = streak.feats
    }
}
