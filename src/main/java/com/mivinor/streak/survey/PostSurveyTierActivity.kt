/*
 * Hosts the streak screen layout after a survey in full screen, with a right-to-left slide when it
 * opens and the reverse slide when it closes.
 */
package com.mivinor.streak.survey

import android.os.Bundle
import com.mivinor.R
import com.mivinor.fullscreen
import com.mivinor.homework.HomeworkManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class PostSurveyTierActivity : Hilt_PostSurveyTierActivity() {
    @Inject
    lateinit var homeworkManager: HomeworkManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_streak)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        fullscreen(this)
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so that the reverse slide is used for this exit.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }
}
