/*
 * Supplies the ViewModelProvider with a RedeemPointsViewModel built from the points, amount and
 * context given here; create returns that model for any requested modelClass, cast to T.
 */
package com.mivinor.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mivinor.achievements.points.redeem.RedeemPointsViewModel

class RedeemPointsViewModelFactory(
    private val rewardsPoints: Int,
    private val rewardsAmount: Int,
    private val applicationContext: Context) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RedeemPointsViewModel(rewardsPoints, rewardsAmount, applicationContext) as T
    }
}
