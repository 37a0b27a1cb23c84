package com.mivinor.achievements.points.redeemed

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory for creating [RewardsCardsViewModel] objects.
 */
class RewardsCardsViewModelFactory(
    private val rewardsPoints: Int?,
    private val rewardsAmount: Int?,
    private val applicationContext: Context
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * Creates a new [RewardsCardsViewModel] using [RewardsCardsViewModelFactory] and
     * passing in any arguments needed.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is an unchecked cast. It always builds RewardsCardsViewModel, whatever modelClass
        // asks for, so use it only for that class.
        return RewardsCardsViewModel(rewardsPoints, rewardsAmount, applicationContext) as T
    }
}
