package com.mivinor.loading

import android.app.Activity

/**
 * The loading indicator of the new questionnaire: the same indicator as NFLoadingIndicator, whose
 * success says that the survey was submitted.
 */
object NStarLoadingIndicator {

    fun showLoadingIndicator(activity: Activity?) = NFLoadingIndicator.showLoadingIndicator(activity)

    suspend fun updateLoadingIndicator(
        state: LoadingIndicatorState,
        activity: Activity?,
        points: Int? = null,
        moveToNextScreen: Boolean = false
    ) = NFLoadingIndicator.showResult(
        state, activity, points, moveToNextScreen,
        shouldHoldSpinnerWithoutAutoDismiss = false,
        isSurvey = true
    )
}
