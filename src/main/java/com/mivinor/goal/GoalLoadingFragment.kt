/*
 * Shows a loading screen while a goal or reminder is submitted, then reacts to the result. It
 * observes two LiveData results on the shared GoalViewModel and handles each one in a coroutine on
 * lifecycleScope. That coroutine first plays a Lottie success or failure animation and suspends
 * until it finishes. Only then does it re-enable the close button and navigate: back a screen, on
 * to the reminder screen, into StartTrackerActivity, or finishing the host activity. Navigation
 * therefore always waits for the feedback animation to end.
 */
package com.mivinor.goal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.mivinor.R
import com.mivinor.helpers.NFHapticVibration
import com.mivinor.helpers.Result
import com.mivinor.helpers.awaitEnd
import com.mivinor.helpers.onAnimationEnd
import com.mivinor.helpers.onLottieAnimationEnd
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class GoalLoadingFragment : Hilt_GoalLoadingFragment(R.layout.fragment_goal_loading) {

    @Inject
    lateinit var navigator: AppNavigator

    /**
     * Scoped to the host activity, so the close-button state and the submit results are shared
     * with the other goal screens.
     */
    val goalViewModel: GoalViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // hide completion text until a result is shown
        requireView().findViewById<TextView>(R.id.completion_textView).visibility = View.GONE

        animationFadeInView()

        goalViewModel.resultFromCreateGoalPost.observe(viewLifecycleOwner) {
            // A coroutine is needed because showError and showSuccess suspend until their
            // animations end, and navigation must come after that.
            lifecycleScope.launch {
                when (it) {
                    is Result.Error -> {
                        // Play the failure feedback first, then unlock closing and return to the
                        // previous screen so the user can retry.
                        showError()
                        goalViewModel.setDisableCloseButton(false)
                        navigator.navigateToPreviousScreen()
                    }
                    is Result.Success -> {
                        val completionText = getString(R.string.goal_loading_fragment_goal_set)
                        showSuccess(completionText)
                        val notificationData = it.value.notification_data
                        val goal = it.value.goal
                        val goalAchievedToday = it.value.goal_achieved_today
                        // Only an explicit false for mood_sleep_enabled opens the reminder screen.
                        // Otherwise goal_achieved_today decides between starting the tracker and
                        // simply finishing.
                        if (notificationData.mood_sleep_enabled == false) {
                            goalViewModel.setDisableCloseButton(false)
                            navigator.navigateTo(GoalScreens.SetReminder())
                        } else if (!goalAchievedToday) {
                            goalViewModel.setDisableCloseButton(false)
                            // The goal frequency and homework are passed as extras under these
                            // fixed keys for StartTrackerActivity to read.
                            Intent(activity, StartTrackerActivity::class.java).apply {
                                putExtra("com.mivinor.goal.EXTRA_GOAL_FREQUENCY", goal.goalFrequency)
                                putExtra("com.mivinor.goal.GOAL_HOMEWORK", it.value.homework)
                                startActivity(this)
                            }
                            // Finishing right after startActivity drops this flow, so Back from
                            // the tracker does not return here.
                            activity?.finish()
                        } else {
                            goalViewModel.setDisableCloseButton(false)
                            activity?.finish()
                        }
                    }
                    else -> Unit
                }
            }
        }

        goalViewModel.postGoalReminderSuccess.observe(viewLifecycleOwner) {
            lifecycleScope.launch {
                // The first value of the pair is the success flag, and the second is the goal
                // frequency forwarded to the tracker.
                if (!it.first) {
                    showError()
                    goalViewModel.setDisableCloseButton(false)
                    navigator.navigateToPreviousScreen()
                } else {
                    val completionText = getString(R.string.goalloadingfragment_reminder_set)
                    showSuccess(completionText)
                    goalViewModel.setDisableCloseButton(false)
                    Intent(activity, StartTrackerActivity::class.java).apply {
                        putExtra("com.mivinor.goal.EXTRA_GOAL_FREQUENCY", it.second)
                        startActivity(this)
                    }
                    activity?.finish()
                }
            }
        }
    }

    private fun animationFadeInView() {
        val animFadeIn: Animation = AnimationUtils.loadAnimation(context, R.anim.view_fade_in)
        requireView().findViewById<ConstraintLayout>(R.id.loading_layout).startAnimation(animFadeIn)
    }

    /**
     * Does nothing if the fragment has no context. Otherwise it vibrates, shows the submit error
     * text in grey, plays the fail animation and suspends until awaitEnd reports that it has
     * finished.
     */
    suspend fun showError() {
        context?.let {
            NFHapticVibration.vibrateNeutral()
            val errorText = requireView().findViewById<TextView>(R.id.completion_textView).context.getString(
                R.string.submit_error
            )
            requireView().findViewById<TextView>(R.id.completion_textView).text = errorText
            requireView().findViewById<TextView>(R.id.completion_textView).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.completion_textView).setTextColor(ContextCompat.getColor(it, R.color.grey_444444))
            requireView().findViewById<LottieAnimationView>(R.id.loading_animationView).setAnimation(R.raw.fail_only)
            requireView().findViewById<LottieAnimationView>(R.id.loading_animationView).playAnimation()
            // A repeat count of zero makes the animation play once, so awaitEnd can return.
            requireView().findViewById<LottieAnimationView>(R.id.loading_animationView).repeatCount = 0
            requireView().findViewById<LottieAnimationView>(R.id.loading_animationView).awaitEnd()
        }
    }

    /**
     * A null text keeps whatever the completion TextView already holds, but the animation and
     * delay still run.
     */
    suspend fun showSuccess(completionText: String?) {
        completionText?.let {
            requireView().findViewById<TextView>(R.id.completion_textView).text = it
        }
        showAnimation()
        // Keeps the success text on screen for 600 ms after the slide-up before the caller
        // navigates or finishes.
        delay(600)
    }

    /**
     * Suspends until a chain of animations completes. When the Lottie success animation ends, the
     * hidden completion text is made visible and slides up. The end of that slide-up resumes the
     * coroutine with true, which showSuccess ignores.
     */
    private suspend fun showAnimation() = suspendCoroutine<Boolean> {
        NFHapticVibration.vibrateNeutral()
        requireView().findViewById<LottieAnimationView>(R.id.loading_animationView).setAnimation(R.raw.loading_indicator_success)
        requireView().findViewById<LottieAnimationView>(R.id.loading_animationView).playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.loading_animationView).repeatCount = 0
        requireView().findViewById<LottieAnimationView>(R.id.loading_animationView).onLottieAnimationEnd {
            val slideUp = AnimationUtils.loadAnimation(context, com.mivinor.R.anim.activity_text_slide_up)
            slideUp.onAnimationEnd {
                // Resumes the suspended coroutine exactly once, after the slide-up has ended.
                it.resume(true)
            }
            requireView().findViewById<TextView>(R.id.completion_textView).startAnimation(slideUp)
            requireView().findViewById<TextView>(R.id.completion_textView).visibility = View.VISIBLE
        }
    }
}
