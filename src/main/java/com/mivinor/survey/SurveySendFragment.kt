/*
 * Shows the survey's final "almost done" screen, submits the answers and reacts to the result.
 * Tapping submit disables the button, shows a loading indicator, logs an analytics click and asks
 * the activity-scoped SurveyViewModel to submit. The outcome arrives later through
 * postSurveySubmission. On Error the indicator switches to failure, the button is re-enabled and a
 * popup explains the problem. On Success the indicator shows any points earned,
 * ActivityCompletedNavRouter picks the next screen and the host activity finishes.
 */
package com.mivinor.survey

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.mivinor.R
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.EmailButtonInfo
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.NFHapticVibration
import com.mivinor.helpers.Utils
import com.mivinor.helpers.exhaustive
import com.mivinor.homework.HomeworkManager
import com.mivinor.loading.LoadingIndicatorState
import com.mivinor.loading.NFLoadingIndicator
import com.mivinor.streak.ActivityCompletedNavRouter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Sent with both the view event and the submit click, so both are attributed to the same screen.
 */
private const val SCREEN_ID = "almost_done"

/**
 * Fragment to send completed survey responses and handle the response
 * Also handles post submission navigation by calling ActivityCompletedNavRouter
 */
@AndroidEntryPoint
class SurveySendFragment : Hilt_SurveySendFragment() {

    /**
     * activityViewModels returns the instance owned by the host activity, so answers and
     * submission state outlive this fragment's view.
     */
    private val surveyViewModel: SurveyViewModel by activityViewModels()

    /**
     * Hilt fills this in when the fragment is attached. It is read only in the success branch,
     * where it is handed to the navigation router.
     */
    @Inject
    lateinit var homeworkManager: HomeworkManager

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_survey_send, container, false)
    }

    override fun onResume() {
        super.onResume()
        /*
          * ALMOST DONE
          * Manually move accessibility focus to the title after a short delay
        */
        Handler().postDelayed(
            {
                // The safe call on view skips the event if the fragment lost its view during the
                // 250 ms delay.
                view?.findViewById<TextView>(R.id.title_text)?.sendAccessibilityEvent(
                    AccessibilityEvent.TYPE_VIEW_FOCUSED
                )
            },
            250L /* delayInMillis */
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Submit button
        requireView().findViewById<Button>(R.id.submit_button).setOnClickListener {
            NFHapticVibration.vibrateNeutral()
            NFLoadingIndicator.showLoadingIndicator(activity)
            // Disabling the button stops repeated taps from sending the survey again while a
            // submission is running. Only the error branch turns it back on.
            requireView().findViewById<Button>(R.id.submit_button).isEnabled = false

            surveyViewModel.sendSurveyFirebaseEvent(
                AnalyticEventName.activity_flow_almost_done,
                AnalyticContentType.click_submit,
                SCREEN_ID
            )

            // The result is not returned here; it comes back through the postSurveySubmission
            // observer below.
            surveyViewModel.submitSurvey()
        }

        // Confirmation text, prefixed with the bold reminder
        surveyViewModel.surveyConfirmationText.observe(viewLifecycleOwner) { response ->
            val reminder = Utils.applyTextFont(
                requireContext(),
                getString(R.string.reminder),
                R.font.proxima_nova_bold
            )
            // The confirmation text gets the regular weight so it reads apart from the bold
            // reminder before it.
            val quote = Utils.applyTextFont(
                requireContext(),
                response,
                R.font.proxima_nova_reg
            )
            // TextUtils.concat keeps the font spans of both parts in the combined text.
            requireView().findViewById<TextView>(R.id.almost_done_text).text = TextUtils.concat(reminder, quote)
        }


        // Post Submission Observable
        surveyViewModel.postSurveySubmission.observe(viewLifecycleOwner) { response ->
            when (response) {
                is PostSurveySubmission.Error -> {
                    lifecycleScope.launch {
                        NFLoadingIndicator.updateLoadingIndicator(
                            LoadingIndicatorState.FAILURE,
                            activity
                        )
                        // Turning the button back on lets the user tap submit again to retry after
                        // the failure.
                        requireView().findViewById<Button>(R.id.submit_button).isEnabled = true

                        // Error popup
                        context?.let {
                            // The popup is built only while a context exists. If the fragment is
                            // detached, both the popup and the step back to the previous section
                            // are skipped.
                            PopupModalDialog(
                                activityContext = it,
                                title = getString(R.string.survey_send_answers_not_saved),
                                subtitle = response.errorMsg,
                                primaryButtonInfo = ButtonInfo(
                                    getString(R.string.survey_send_fragment_try_again)
                                ),
                                secondaryButtonInfo = EmailButtonInfo(activity)
                            ).show()

                            // Go back to the previous section on a comments validation error
                            if (response.errorType == QuestionnaireSubmitError.PATIENT_COMMENTS_VALIDATION_ERROR) {
                                // Returns to the previous section, presumably so the comments the
                                // server rejected can be edited.
                                surveyViewModel.previousButtonClicked()
                            }
                        }
                    }
                }
                is PostSurveySubmission.Success -> {
                    // points_earned is passed as null when the response carries no points object.
                    lifecycleScope.launch {
                        // Activity status isLoading alert
                        NFLoadingIndicator.updateLoadingIndicator(
                            state = LoadingIndicatorState.SUCCESS(),
                            activity = activity,
                            points = response.completedHomeworkResponse.points?.points_earned
                        )

                        // Navigate
                        ActivityCompletedNavRouter.showNextScreen(
                            activity = activity,
                            currentHomework = response.homework,
                            completedHomeworkResponse = response.completedHomeworkResponse,
                            homeworkManager = homeworkManager
                        )

                        // Close the survey activity
                        getActivity()?.finish()
                    }
                }
            }.exhaustive
        }

        // onViewCreated runs on every view creation, so this view event is logged again each time
        // the view is rebuilt, for example after a configuration change.
        surveyViewModel.sendSurveyFirebaseEvent(
            AnalyticEventName.activity_flow_almost_done,
            AnalyticContentType.view_almost_done,
            SCREEN_ID
        )
    }
}
