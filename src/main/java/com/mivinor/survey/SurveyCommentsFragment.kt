/*
 * Shows one survey step where the user enters either free text or a date, chosen by a comment type
 * read from the survey view model shared with the activity. onViewCreated binds the views, then
 * observes the survey map, which sets the label, records commentsType and shows only the matching
 * input. It also wires the date picker, the character counter and the next button, which submits
 * the entered value through setAdditionalDetails. The click handler reads commentsType, so it
 * relies on the observer having run with valid data first.
 */
package com.mivinor.survey

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.DobYearType
import com.mivinor.helpers.Utils
import com.mivinor.helpers.getDateFormattedMMDDYYYY
import com.mivinor.helpers.hideKeyboard
import com.mivinor.helpers.setDateTextChangeListener
import com.mivinor.helpers.setOnTextChangeListener
import com.mivinor.survey.model.SurveyCommentsFieldType
import com.mivinor.views.PrimaryButton

import dagger.hilt.android.AndroidEntryPoint

import org.joda.time.DateTime

/**
 * Screen identifier sent with the analytics event when the view is created.
 */
private const val SCREEN_ID = "activity_comment"

@AndroidEntryPoint
class SurveyCommentsFragment : Hilt_SurveyCommentsFragment() {

    private val surveyViewModel: SurveyViewModel by activityViewModels()

    /**
     * Typing past this limit is not truncated; the counter goes negative and the next button is
     * disabled instead.
     */
    val maxTextLimit = 500
    lateinit var commentsType: SurveyCommentsFieldType
    lateinit var nextButton: PrimaryButton
    lateinit var editText: EditText
    lateinit var dateEditText: EditText
    /**
     * Holds the last valid date formatted as MM/DD/YYYY, or null when no valid date is entered;
     * this is the value submitted for DATE type.
     */
    var lastDateString: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_survey_comments, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Move accessibility focus to the title once the screen has settled
        Handler().postDelayed({
            view?.findViewById<TextView>(R.id.title_text)?.sendAccessibilityEvent(
                AccessibilityEvent.TYPE_VIEW_FOCUSED
            )
        }, 250)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        nextButton = view.findViewById(R.id.next_button)
        editText = view.findViewById(R.id.editText)
        dateEditText = view.findViewById(R.id.date_edit_text)
        // Runs on every map update, so the label and visibility are re-applied whenever the map
        // changes.
        surveyViewModel.surveyMap.observe(viewLifecycleOwner) { surveyMap ->
            if (surveyMap[SurveyKey.COMMENT_TYPE] !is SurveyCommentsFieldType || surveyMap[SurveyKey.COMMENT_TEXT] !is String) {
                Utils.assertThisShouldNeverBeCalled("Failing comment type checks")
            } else {
                val commentsFieldType: SurveyCommentsFieldType =
                    surveyMap[SurveyKey.COMMENT_TYPE] as SurveyCommentsFieldType
                val commentsText = surveyMap[SurveyKey.COMMENT_TEXT] as String

                commentsType = commentsFieldType
                requireView().findViewById<TextView>(R.id.additional_thoughts_label).text =
                    commentsText
                // Types other than these two leave visibility as inflated.
                when (commentsFieldType) {
                    SurveyCommentsFieldType.TEXT_DEFAULT -> {
                        editText.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.limit_text).visibility =
                            View.VISIBLE
                        // INVISIBLE rather than GONE keeps the hidden field's layout space.
                        dateEditText.visibility = View.INVISIBLE
                    }
                    SurveyCommentsFieldType.DATE -> {
                        editText.visibility = View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.limit_text).visibility =
                            View.INVISIBLE
                        dateEditText.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }
        }
        // The callback shows a toast whose string describes a future-date error.
        Utils.setDatePickerBehavior(dateEditText, DateTime.now()) {
            Toast.makeText(
                requireContext(),
                getString(R.string.survey_comments_fragment_future_date_error),
                Toast.LENGTH_SHORT
            ).show()
        }
        // A valid date switches the button to Next and stores it; an invalid one reverts to Skip
        // and clears lastDateString, so no partial date is submitted. The trailing lambda is
        // empty.
        dateEditText.setDateTextChangeListener(DobYearType.TWO_OR_FOUR_DIGIT_YEAR,
            { valid ->
                if (valid) {
                    nextButton.text = getString(R.string.next)
                    lastDateString = dateEditText.getDateFormattedMMDDYYYY()
                } else {
                    nextButton.text = getString(R.string.skip)
                    lastDateString = null
                }
            }) {}
        editText.setOnTextChangeListener {
            // For example, 480 typed characters give 500 - 480 = 20, shown as "20 / 500".
            val leftCharacters = maxTextLimit - editText.length()
            requireView().findViewById<TextView>(R.id.limit_text).text =
                "$leftCharacters / $maxTextLimit"
            requireView().findViewById<TextView>(R.id.limit_text).contentDescription =
                getString(R.string.characters_left, leftCharacters)
            // 501 characters give -1, disabling and dimming the button and turning the counter
            // red.
            if (leftCharacters < 0) {
                nextButton.isEnabled = false
                nextButton.alpha = .5f
                requireView().findViewById<TextView>(R.id.limit_text).setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.red_C91518
                    )
                )
            } else {
                // An empty field leaves 500 characters, so the button reads Skip.
                nextButton.text = if (leftCharacters == maxTextLimit)
                    getString(R.string.skip)
                else
                    getString(R.string.next)
                nextButton.isEnabled = true
                nextButton.alpha = 1f
                requireView().findViewById<TextView>(R.id.limit_text).setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.newBrandGrey10
                    )
                )
            }
        }

        nextButton.setOnClickListener {
            it.hideKeyboard()
            // TEXT_DEFAULT submits the text as typed, which may be empty; DATE submits
            // lastDateString, which may be null.
            when (commentsType) {
                SurveyCommentsFieldType.TEXT_DEFAULT ->
                    surveyViewModel.setAdditionalDetails(editText.text.toString())
                SurveyCommentsFieldType.DATE ->
                    surveyViewModel.setAdditionalDetails(lastDateString)
                else -> {}
            }
        }
        // Logged each time the view is created, including when the user returns to this screen.
        surveyViewModel.sendSurveyFirebaseEvent(
            AnalyticEventName.activity_flow_comment,
            AnalyticContentType.view_activity_comment,
            SCREEN_ID
        )
    }
}
