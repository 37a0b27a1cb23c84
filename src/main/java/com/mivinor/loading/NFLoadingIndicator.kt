package com.mivinor.loading

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Full-screen loading indicator laid over the activity's window while an activity is submitted.
 * updateLoadingIndicator shows the result (success with the points earned, or the error), then
 * removes the indicator, unless the caller moves on to the next screen or asks to hold it.
 */
object NFLoadingIndicator {

    private const val LOADING_INDICATOR_TAG = "NFLoadingIndicatorView"

    private var threeDotLoadingIndicator: View? = null

    fun showLoadingIndicator(activity: Activity?) {
        val decorView = activity?.window?.decorView as? ViewGroup ?: return
        // One indicator per window.
        if (decorView.findViewWithTag<View>(LOADING_INDICATOR_TAG) != null) return
        val loadingIndicatorView = NFLoadingIndicatorView(activity).apply {
            tag = LOADING_INDICATOR_TAG
            isClickable = true
        }
        decorView.addView(
            loadingIndicatorView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        loadingIndicatorView.fadeInView()
    }

    suspend fun updateLoadingIndicator(
        state: LoadingIndicatorState,
        activity: Activity?,
        points: Int? = null,
        moveToNextScreen: Boolean = false,
        shouldHoldSpinnerWithoutAutoDismiss: Boolean = false
    ) = showResult(state, activity, points, moveToNextScreen, shouldHoldSpinnerWithoutAutoDismiss, isSurvey = false)

    internal suspend fun showResult(
        state: LoadingIndicatorState,
        activity: Activity?,
        points: Int?,
        moveToNextScreen: Boolean,
        shouldHoldSpinnerWithoutAutoDismiss: Boolean,
        isSurvey: Boolean
    ) {
        val decorView = activity?.window?.decorView as? ViewGroup ?: return
        val loadingIndicatorView =
            decorView.findViewWithTag<NFLoadingIndicatorView>(LOADING_INDICATOR_TAG) ?: return
        when (state) {
            is LoadingIndicatorState.SUCCESS -> loadingIndicatorView.showSuccess(points, isSurvey)
            LoadingIndicatorState.FAILURE -> loadingIndicatorView.showError(hideInstantly = shouldHoldSpinnerWithoutAutoDismiss)
        }
        // When the caller moves on, the next screen covers the indicator as this one closes.
        if (!moveToNextScreen && !shouldHoldSpinnerWithoutAutoDismiss) {
            decorView.removeView(loadingIndicatorView)
        }
    }

    /**
     * Small indicator in the middle of the screen while data loads; the screen stays usable.
     */
    fun showThreeDotLoadingIndicator(activity: Activity?) {
        val decorView = activity?.window?.decorView as? ViewGroup ?: return
        hideThreeDotLoadingIndicator()
        val progressBar = ProgressBar(activity)
        decorView.addView(
            progressBar,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        threeDotLoadingIndicator = progressBar
    }

    fun hideThreeDotLoadingIndicator() {
        threeDotLoadingIndicator?.let { (it.parent as? ViewGroup)?.removeView(it) }
        threeDotLoadingIndicator = null
    }
}
