/*
 * Hosts the SDOH post-survey layout full screen, sliding in from the right on open and back out to
 * the right on finish.
 */
package com.mivinor.streak.survey

import android.os.Bundle
import com.mivinor.R
import com.mivinor.fullscreen
import com.mivinor.homework.HomeworkManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class PostSurveySDOHActivity : Hilt_PostSurveySDOHActivity() {

  @Inject
  lateinit var homeworkManager: HomeworkManager

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_sdoh_streak)
    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    fullscreen()
  }

  override fun finish() {
    super.finish()
    // Applied after super.finish() so the closing transition replaces the default one.
    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
  }
}
