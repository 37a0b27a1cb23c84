/*
 * Hosts a survey screen for a Homework taken from the launching intent. Every close attempt, from
 * the back button or a true exitActivity value from the view model, opens a warning dialog. Only
 * the dialog's exit callback finishes the activity, logs a close tap for PHQ-9 or GAD-7 homework,
 * and asks SurveyMonkeyDialogActivity whether to open a follow-up survey. The homework field is
 * set once in onCreate and read again on exit.
 */
package com.mivinor.survey

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.mivinor.R
import com.mivinor.activities.SurveyMonkeyDialogActivity
import com.mivinor.activities.SurveyMonkeyType
import com.mivinor.dialogs.NFWarningDialog
import com.mivinor.dialogs.NfWarningListener
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.Utils
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Homework
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SurveyActivity : Hilt_SurveyActivity(), NfWarningListener {
    @Inject
    lateinit var homeworkManager: HomeworkManager

    private var homework: Homework? = null
    private val surveyViewModel: SurveyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_survey)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)

        // The cast is to a nullable Homework, so a missing extra gives null instead of throwing.
        homework = intent.getSerializableExtra("com.mivinor.HOMEWORK") as Homework?

        if (homework == null) {
            Utils.assertThisShouldNeverBeCalled("homework should never be null for surveys")
            // Returning early also skips registering the exitActivity observer.
            finish()
            return
        }

        surveyViewModel.exitActivity.observe(this) {
            // A false value is ignored, so only true opens the warning.
            if (it) surveyClosePressed()
        }
    }

    override fun onBackPressed() {
        // super is not called, so back never closes the screen directly, only through the dialog.
        surveyClosePressed()
    }

    private fun surveyClosePressed() {
        NFWarningDialog(this, this).show()
    }

    override fun exitedWarningDialog() {
        // finish only schedules the close, so the logging and survey launch below still run in
        // this call.
        finish()

        // this flow will ONLY be hit for PHQ-9, GAD-7 homework types
        if (homework?.phq_type == SurveyService.PHQ9 || homework?.phq_type == SurveyService.GAD7) {
            AnalyticLogger.logEvent(
                AnalyticEventName.assessment_flow,
                AnalyticContentType.tap_close,
                type = homework?.phq_type
            )
        }

        SurveyMonkeyDialogActivity.shouldShowSurvey(this, SurveyMonkeyType.generatePhqSurveyMonkey())
            .subscribe({ shouldShow: SurveyMonkeyType? ->
                val intent = Intent(
                    this@SurveyActivity,
                    SurveyMonkeyDialogActivity::class.java
                )
                // The value the check emits is passed on as the survey type extra for the new
                // screen.
                intent.putExtra("EXTRA_SURVEY_MONKEY_TYPE", shouldShow)
                startActivity(intent)
            }) { }
    }
}
