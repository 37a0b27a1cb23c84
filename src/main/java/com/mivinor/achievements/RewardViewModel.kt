/*
 * Holds the reward-points screen state as LiveData that the UI observes. A single refresh call,
 * run in viewModelScope, fetches the points record from RewardPointsService and then the next
 * homework from HomeworkV2Service. From the points record it derives the expiry message and the
 * progress-bar numbers. The private helpers exist only to turn that record into these LiveData
 * values, and they run only after a successful fetch.
 */
package com.mivinor.achievements

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mivinor.R
import com.mivinor.helpers.Event
import com.mivinor.helpers.Result
import com.mivinor.models.Homework
import com.mivinor.models.RewardPoints
import com.mivinor.services.HomeworkV2Service
import com.mivinor.services.RewardPointsService
import kotlinx.coroutines.launch

class RewardViewModel(application: Application) : AndroidViewModel(application) {

    private val _rewardPoints = MutableLiveData<Int>()
    val rewardPoints: LiveData<Int> get() = _rewardPoints
    private val _yearlyLimitReached = MutableLiveData<Boolean>()
    val yearlyLimitReached: LiveData<Boolean> get() = _yearlyLimitReached

    private val _pointsRedemptionLimit = MutableLiveData<Int>()
    val pointsRedemptionLimit: LiveData<Int> get() = _pointsRedemptionLimit

    private val _rewardPointsProgress = MutableLiveData<Triple<Int, Int, Int>>()
    val rewardPointsProgress: LiveData<Triple<Int, Int, Int>> get() = _rewardPointsProgress
    private val _rewardPointsRedeemable = MutableLiveData<Event<Boolean>>()
    val rewardPointsRedeemable: LiveData<Event<Boolean>> get() = _rewardPointsRedeemable

    private val _displayCover = MutableLiveData<Event<Boolean>>()
    val displayCover: LiveData<Event<Boolean>> get() = _displayCover

    /**
     * Upper end of the current progress-bar band, in the same hundred-point units as the band
     * start. It is recalculated on each successful refresh before progress is computed, so the
     * starting value is replaced before it is ever read.
     */
    private var maxPointsAxis = 25

    private val _pointsExpireData = MutableLiveData<PointsExpireData>()
    val pointsExpireData: LiveData<PointsExpireData> get() = _pointsExpireData

    private val _homework = MutableLiveData<Homework?>()
    val homework: LiveData<Homework?> get() = _homework

    /**
     * The cover is raised first and lowered only after both service calls finish. A failed points
     * fetch leaves every points LiveData at its last value, but the homework is still fetched.
     */
    fun requestUpdatedRewardsPoints(includeExpireData: Boolean = false) {
        viewModelScope.launch {
            _displayCover.value = Event(true)
            val service = RewardPointsService.sharedService()
            when (val result = service.getRewardPoints(includeExpireData = includeExpireData)) {
                is Result.Success -> {
                    val rewardPoints = result.value
                    _rewardPoints.value = rewardPoints.points
                    _yearlyLimitReached.value = rewardPoints.limit_year_reached
                    _pointsRedemptionLimit.value = rewardPoints.points_redemption_year_limit
                    _pointsExpireData.value = calculatePointsExpireData(rewardPoints)
                    calculatePointsToDollar(rewardPoints.points)
                }
                else -> {}
            }
            // Runs whatever the points result was, so homework can update even when points did
            // not.
            _homework.value = HomeworkV2Service.sharedService().getNextHomework()
            _displayCover.value = Event(false)
        }
    }

    /**
     * An expired-points record takes priority over any countdown. Without one, a countdown of 30
     * days or fewer picks the 0-day, 1-day or x-day strings, and a null or larger count gives
     * Hide.
     */
    private fun calculatePointsExpireData(rewardPoints: RewardPoints): PointsExpireData {
        return rewardPoints.previous_points_expired?.let {
            // Grouped with the default locale's separator, so 12345 reads as 12,345 in an English
            // locale.
            val formattedPoints = String.format("%,d", it)
            PointsExpireData.DisplayExpiredInfo(getApplication<Application>().getString(R.string.your_points_expired, formattedPoints))
        } ?: run {
            val daysUntilExpiration = rewardPoints.days_until_expiration
            if (daysUntilExpiration != null && daysUntilExpiration <= 30) {
                if (daysUntilExpiration == 0) {
                    PointsExpireData.DisplayExpiringInfo(expiringInfo = getApplication<Application>().getString(R.string.your_points_expire_today_exclamation), expiringModalTitle = getApplication<Application>().getString(R.string.your_points_balance_will_expire_today_exclamation))
                } else if (daysUntilExpiration == 1) {
                    PointsExpireData.DisplayExpiringInfo(expiringInfo = getApplication<Application>().getString(R.string.your_points_expire_in_1_day_exclamation), expiringModalTitle = getApplication<Application>().getString(R.string.your_points_balance_will_expire_in_1_day))
                } else {
                    PointsExpireData.DisplayExpiringInfo(expiringInfo = getApplication<Application>().getString(R.string.your_points_expire_in_x_days, daysUntilExpiration), expiringModalTitle = getApplication<Application>().getString(R.string.your_points_balance_will_expire_in_x_days, daysUntilExpiration))
                }
            } else PointsExpireData.Hide
        }
    }

    /**
     * Each 100 earned points count as one unit. Worked example: 4730 points gives 47 units,
     * rounded down to a multiple of 5 as 45. The band start is then 40 and the band end 65.
     * Progress is (4730 - 4000) * 100 / (6500 - 4000) = 29, so the triple is (29, 40, 45) and the
     * points are redeemable.
     */
    private fun calculatePointsToDollar(pointEarned: Int) {
        val points = pointEarned / 100

        // Caps at 200. A negative balance lands in the else branch and counts as 0.
        val starterPointsYear = when (points) {
            in 0..199 -> points - (points % 5)
            in 200..Int.MAX_VALUE -> 200
            else -> 0
        }

        // Steps are 20 wide. Because the value above is a multiple of 5, each value falls on a
        // listed range or in the 180 fallback.
        val prevMaxPoints = when (starterPointsYear) {
            in 0..20 -> 0
            in 25..40 -> 20
            in 45..60 -> 40
            in 65..80 -> 60
            in 85..100 -> 80
            in 105..120 -> 100
            in 125..140 -> 120
            in 145..160 -> 140
            in 165..180 -> 160
            else -> 180
        }

        maxPointsAxis = prevMaxPoints + 25

        // Integer division truncates toward zero. Capped at 100 so the bar never overfills.
        val progress = ((pointEarned - (prevMaxPoints * 100)) * 100 / ((maxPointsAxis) * 100 - (prevMaxPoints * 100))).coerceAtMost(100)

        _rewardPointsProgress.value = Triple(progress, prevMaxPoints, starterPointsYear)

        // Fewer than 5 units, i.e. under 500 points, is not redeemable.
        when (points) {
            in 0..4 -> _rewardPointsRedeemable.value = Event(false)
            else -> _rewardPointsRedeemable.value = Event(true)
        }
    }
}
