/*
 * Loads the patient's stats and streak from StatsService and StreakService in separate coroutines
 * and exposes them as read-only LiveData. For the streak, each feat gets its badge, and the feat
 * to aim for next is chosen. The two are published together as DashBoardStreakData. Failed
 * requests leave the previous values in place.
 */
package com.mivinor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivinor.achievements.feats.BADGES
import com.mivinor.helpers.Result
import com.mivinor.models.Feat
import com.mivinor.models.PatientStats
import com.mivinor.models.Streak
import com.mivinor.services.StatsService
import com.mivinor.services.StreakService
import kotlinx.coroutines.launch

class StatsViewModel : ViewModel() {

    private val _patientStats = MutableLiveData<PatientStats>()
    private val _dashBoardStreakData = MutableLiveData<DashBoardStreakData>()

    val patientStats: LiveData<PatientStats>
        get() = _patientStats

    val dashboardStreakData: LiveData<DashBoardStreakData>
        get() = _dashBoardStreakData

    /**
     * The two requests run as independent coroutines, so either LiveData may update first, or only
     * one of them.
     */
    fun updateData() {
        requestStreaksData()
        requestStatsData()
    }

    private fun requestStreaksData() {
        viewModelScope.launch {
            val result = StreakService.sharedService().getStreak()
            if (result is Result.Success) {
                result.value.feats?.forEach {
                    // A feat whose number has no key in BADGES gets a null badge.
                    it.badge = BADGES[it.feat]
                }
                // If no next feat is found, the dashboard LiveData is not updated at all, even
                // though the streak itself was loaded.
                setupNextFeat(result.value)?.let {nextFeat ->
                    _dashBoardStreakData.value = DashBoardStreakData(result.value, nextFeat)
                }
            } else if (result is Result.Error) {
                // network errors are ignored
            }
        }

    }

    private fun requestStatsData() {
        viewModelScope.launch {
            val result = StatsService.sharedService().getPatientStats()
            if (result is Result.Success) {
                _patientStats.value = result.value
            } else if (result is Result.Error) {
                // network errors are ignored
            }
        }
    }

    /**
     * With a streak of zero, the first feat in the list is returned. Otherwise it returns the
     * first feat, in list order, whose threshold is above the streak. For example, streak 5 with
     * feats 3, 7 and 14 gives 7. Streak 20 gives null.
     */
    private fun setupNextFeat(streak: Streak): Feat? {
        if (streak.streak == 0) {
            return streak.feats?.firstOrNull()
        }
        streak.feats?.let {

            it.forEach { feat ->
                if (feat.feat > streak.streak) {
                   return feat
                }
            }
        }
        return null
    }


}
