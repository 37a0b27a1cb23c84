/*
 * Shows a celebration screen after an activity is completed, built from a Streak passed in the
 * launching intent, and closes at once if that extra is missing. When the streak has a feat, the
 * feat picks the badge animation and the texts. Otherwise the streak count is shown with a flame
 * animation. Half a second after setup the title slides up, and when that animation ends the
 * content text slides up as well. The next button hands the homework and the completed-homework
 * response from the intent to ActivityCompletedNavRouter, then finishes this screen.
 */
package com.mivinor.streak

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.mivinor.R
import com.mivinor.achievements.feats.BADGES
import com.mivinor.helpers.onAnimationEnd
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.models.Streak
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ActivityCompletionVariantBStreakActivity : Hilt_ActivityCompletionVariantBStreakActivity() {

    companion object {
        /**
         * Intent key for the Streak; when it is absent, onCreate finishes immediately.
         */
        const val EXTRA_NEW_ACTIVITY_FLOW_STREAK = "com.mivinor.EXTRA_NEW_ACTIVITY_FLOW_STREAK"
    }

    @Inject
    lateinit var homeworkManager: HomeworkManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Retrieve passed data
        val nextHomeworkResponse = intent.getSerializableExtra("com.mivinor.EXTRA_COMPLETED_HW_RESPONSE") as CompletedHomeworkResponse?
        val streak = intent.getSerializableExtra(EXTRA_NEW_ACTIVITY_FLOW_STREAK) as? Streak
        // Finishing before setContentView means no layout, transition, listener or animation is
        // set up in this case.
        if (streak == null) {
            finish()
        } else {
            setContentView(R.layout.activity_streak_variant_b)
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)

            // May be null; it is passed unchanged to the router when next is pressed.
            val defaultParentHomework = intent.getSerializableExtra("com.mivinor.HOMEWORK") as Homework?

            // Initially hide views
            findViewById<TextView>(R.id.streak_title_textView).visibility = View.GONE
            // Both texts start hidden so startTextAnimation can reveal them in order; each becomes
            // VISIBLE only as its animation starts.
            findViewById<TextView>(R.id.streak_content_textView).visibility = View.GONE

            if(streak.feat != null){
                findViewById<LottieAnimationView>(R.id.feat_animationView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.streak_title_textView).text = getString(R.string.day_strike_complete, streak.feat)
                findViewById<TextView>(R.id.streak_content_textView).text = getString(R.string.difference_info, streak.feat)
                // If BADGES has no entry for this feat, or the entry has no animation, the feat
                // view keeps whatever animation the layout gives it.
                BADGES[streak.feat]?.animationViewId?.let { findViewById<LottieAnimationView>(R.id.feat_animationView).setAnimation(it) }
            } else {
                findViewById<LottieAnimationView>(R.id.streak_animationView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.streak_title_textView).text = getString(R.string.day_strike_complete, streak.streak)
                findViewById<TextView>(R.id.streak_content_textView).text = getString(R.string.keep_it_up_info)
                findViewById<LottieAnimationView>(R.id.streak_animationView).setAnimation(R.raw.streak_flame)
            }
            // Calling finish() after routing removes this screen, so Back does not come back to
            // the celebration.
            findViewById<Button>(R.id.next_button).setOnClickListener {
                ActivityCompletedNavRouter.showNextScreen(
                    this,
                    defaultParentHomework,
                    nextHomeworkResponse,
                    true,
                    homeworkManager
                )
                finish()
            }

            // lifecycleScope cancels the pending start if the activity is destroyed within the 500
            // ms delay.
            lifecycleScope.launch {
                delay(500)
                startTextAnimation()
            }
        }

    }

    private fun startTextAnimation() {
        val slideUp = AnimationUtils.loadAnimation(this, R.anim.activity_text_slide_up)
        // The content animation is chained to the end of the title animation, so the texts appear
        // one after the other. Each view gets its own freshly loaded Animation instance.
        slideUp.onAnimationEnd {
            findViewById<TextView>(R.id.streak_content_textView).startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.activity_text_slide_up)
            )
            findViewById<TextView>(R.id.streak_content_textView).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.streak_title_textView).startAnimation(slideUp)
        findViewById<TextView>(R.id.streak_title_textView).visibility = View.VISIBLE
    }
}
