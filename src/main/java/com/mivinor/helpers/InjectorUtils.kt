/*
 * Each provider hands its arguments unchanged to a factory constructor, except that the two
 * rewards providers pass the application context taken from the caller's context instead of the
 * context itself.
 */
package com.mivinor.helpers

import android.content.Context
import android.content.res.Resources
import com.mivinor.achievements.points.redeemed.RewardsCardsViewModelFactory
import com.mivinor.trackers.SubjectiveMetricType
import com.mivinor.viewmodel.factory.RedeemPointsViewModelFactory
import com.mivinor.viewmodel.factory.SubjectiveMetricViewModelFactory

/**
 * Builds the view model factories that take arguments.
 */
object InjectorUtils {
    fun provideRedeemPointsViewModelFactory(rewardsPoints: Int, rewardsAmount: Int, context: Context): RedeemPointsViewModelFactory {
        return RedeemPointsViewModelFactory(rewardsPoints, rewardsAmount, context.applicationContext)
    }

    /**
     * Points and amount default to null, so a caller can pass only a context by name; nulls are
     * passed on as they are.
     */
    fun provideRewardsCardsViewModelFactory(rewardsPoints: Int? = null, rewardsAmount: Int? = null, context: Context): RewardsCardsViewModelFactory {
        return RewardsCardsViewModelFactory(rewardsPoints, rewardsAmount, context.applicationContext)
    }

    fun provideSubjectiveMetricViewModelFactory(type: SubjectiveMetricType, resources: Resources): SubjectiveMetricViewModelFactory {
        return SubjectiveMetricViewModelFactory(type, resources)
    }
}
