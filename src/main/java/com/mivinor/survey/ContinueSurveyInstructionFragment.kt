/*
 * Shows the screen that sits between the checkpoint and the rest of the survey questions. The
 * title and instruction text are rebuilt from the count of remaining questions held by
 * SurveyViewModel, which is shared with the activity. The next button moves on to
 * HomeworkSurveyFragment, and close hands over to the view model's back handling. An analytics
 * event is sent each time the view is created, and on every resume accessibility focus is moved to
 * the instruction text.
 */
package com.mivinor.survey

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.services.OrganizationDisplayInfoService

/**
 * Screen identifier sent with the continuation analytics event.
 */
private const val SCREEN_ID = "continuation"

class ContinueSurveyInstructionFragment : Fragment(R.layout.fragment_continue_survey_instruction) {
    private val surveyViewModel: SurveyViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.next_button).setOnClickListener {
            findNavController().navigate(R.id.action_continueSurveyInstructionFragment_to_homeworkSurveyFragment)
        }
        requireView().findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            surveyViewModel.backPressed()
        }
        surveyViewModel.numQuestionsAfterCheckpoint.observe(viewLifecycleOwner) {
            val questionString =
                if (it == 1) {
                    getString(R.string.one_more_question)
                } else {
                    getString(R.string.a_few_more_questions)
                }
            requireView().findViewById<TextView>(R.id.title_text).text =
                getString(R.string.just, questionString)
            // The organization display text is fetched with the your string and null, then placed
            // into better_understand along with the same question phrase used in the title.
            requireView().findViewById<TextView>(R.id.instruction_text).text =
                getString(
                    R.string.better_understand,
                    OrganizationDisplayInfoService.sharedService().getOrgDisplayText(getString(R.string.your), null),
                    questionString
                )
        }
        surveyViewModel.sendSurveyFirebaseEvent(AnalyticEventName.activity_flow_continuation, AnalyticContentType.view_continuation, SCREEN_ID)
    }

    override fun onResume() {
        super.onResume()
        // Move accessibility focus to the instruction text once the screen has settled
        Handler().postDelayed({
            // view is null if the view was destroyed during the 250 ms delay; in that case no
            // event is sent.
            view?.findViewById<TextView>(R.id.instruction_text)?.let {
                it.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }, 250)
    }
}
