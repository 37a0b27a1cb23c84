/*
 * A loading overlay that inflates its own layout and then shows a success or failure result.
 * Callers fade it in and then await showError or showSuccess. Each of those vibrates and, unless
 * told to hide instantly, returns only after its animation chain ends. On success the chain runs
 * the Lottie success animation, then slides up the completion text, then optionally counts points
 * up from zero, and finally waits another 600 ms.
 */
package com.mivinor.loading

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.mivinor.R
import com.mivinor.helpers.NFHapticVibration
import com.mivinor.helpers.awaitEnd
import com.mivinor.helpers.onAnimationEnd
import com.mivinor.helpers.onLottieAnimationEnd
import kotlinx.android.synthetic.main.loading_indicator_view.view.*
import kotlinx.coroutines.delay
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class NFLoadingIndicatorView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup(context)
    }

    /**
     * Every constructor calls this, so the completion text and points row stay hidden until a
     * result is shown.
     */
    private fun setup(context: Context) {
        inflate(context, R.layout.loading_indicator_view, this)
        completion_textView.visibility = View.GONE
        points_layout.visibility = View.GONE
    }

    fun fadeInView() {
        val fadeInAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.view_fade_in)
        main_layout.startAnimation(fadeInAnimation)
        main_layout.announceForAccessibility(main_layout.context.getString(R.string.loading))
    }

    suspend fun showError(hideInstantly: Boolean) {
        NFHapticVibration.vibrateFailure()

        // With hideInstantly the failure vibration still happens, but no view changes and nothing
        // is awaited.
        if (hideInstantly) return

        completion_textView.text = completion_textView.context.getString(R.string.submit_error)
        completion_textView.visibility = View.VISIBLE
        completion_textView.setTextColor(ContextCompat.getColor(context, R.color.grey_444444))
        loading_animationView.setAnimation(R.raw.fail_only)
        loading_animationView.playAnimation()
        // A repeat count of 0 makes the animation play once, so awaitEnd can finish.
        loading_animationView.repeatCount = 0
        loading_animationView.awaitEnd()
    }

    suspend fun showSuccess(pointsRewarded: Int?, isSurvey: Boolean) {
        showAnimation(pointsRewarded, isSurvey)
        //delay 600 ms after the animation completion to send a callback after
        delay(600)
    }

    /**
     * Turns the callback chain into a suspend call; the continuation is resumed in exactly one of
     * two places, either after the points counter ends or straight after the text slide.
     */
    private suspend fun showAnimation(pointsRewarded: Int?, isSurvey: Boolean) =
        suspendCoroutine<Boolean> { continuation ->
            NFHapticVibration.vibrateSuccess()
            loading_animationView.setAnimation(R.raw.loading_indicator_success)
            loading_animationView.playAnimation()
            loading_animationView.repeatCount = 0

            loading_animationView.onLottieAnimationEnd {
                //1st step - "Survey submitted Text"
                val textSlideUpAnim: Animation =
                    AnimationUtils.loadAnimation(context, R.anim.activity_text_slide_up)
                // This listener is attached before the slide-up starts further down, so its end is
                // always seen.
                textSlideUpAnim.onAnimationEnd { //current animation has ended
                    // A null, zero or negative value skips the points row entirely and resumes
                    // right after the text animation.
                    if (pointsRewarded != null && pointsRewarded > 0) { //do the animation of the reward counter, otherwise do not show it and make a callback directly
                        // For example, 50 points makes points_textView tick through values from 0
                        // to 50 over 800 ms before resuming.
                        val animator = ValueAnimator.ofInt(0, pointsRewarded).apply {
                            duration = 800
                        }
                        animator.onAnimationEnd {
                            continuation.resume(true)
                        }
                        animator.addUpdateListener { animation ->
                            points_textView.text =
                                animation.animatedValue.toString() //updating textView
                        }
                        animator.start()

                        points_layout.visibility =
                            View.VISIBLE //text is in the invisible layout, so make the layout visible, set the text, and animate it from 0
                        points_layout.announceForAccessibility(
                            points_layout.context.getString(
                                R.string.points_earned,
                                pointsRewarded
                            )
                        )
                    } else
                        continuation.resume(true)
                }
                // For non-survey results the text already in completion_textView is kept and
                // announced unchanged.
                if (isSurvey)
                    completion_textView.text =
                        completion_textView.context.getString(R.string.survey_submited)
                completion_textView.announceForAccessibility(completion_textView.text)
                completion_textView.startAnimation(textSlideUpAnim)
                completion_textView.visibility = View.VISIBLE
            }
        }
}
