/*
 * Lets the user pick one of three goal frequencies through mutually exclusive selectable views,
 * with every day preselected, and hands the choice to the shared GoalViewModel. The selection
 * lives in a local variable captured by the click listeners. A value from goalFrequencyLiveData is
 * applied by performing a click on the matching view, so one listener updates both the checks and
 * the variable. When primaryButtonClickedForCreatingGoal emits true, the current selection is
 * passed to createGoalRequest.
 */
package com.mivinor.goal

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.mivinor.R
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.views.NFSelectableAnswerView

class GoalCreationFragment : Fragment(R.layout.fragment_set_goal) {

    private val goalViewModel: GoalViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Local to this view instance, so it restarts at EVERY_DAY whenever the view is recreated
        // until the view model emits a stored frequency.
        var goalFrequency: GoalFrequency = GoalFrequency.EVERY_DAY

        requireView().findViewById<NFSelectableAnswerView>(R.id.some_days_button).setChecked(false)
        requireView().findViewById<NFSelectableAnswerView>(R.id.most_days_button).setChecked(false)
        requireView().findViewById<NFSelectableAnswerView>(R.id.every_day_button).setChecked(true)

        // Each of the three listeners unchecks the other two views and checks its own, keeping
        // exactly one selected, then records the matching frequency.
        requireView().findViewById<NFSelectableAnswerView>(R.id.every_day_button).setOnClickListener {
            requireView().findViewById<NFSelectableAnswerView>(R.id.some_days_button).setChecked(false)
            requireView().findViewById<NFSelectableAnswerView>(R.id.most_days_button).setChecked(false)
            requireView().findViewById<NFSelectableAnswerView>(R.id.every_day_button).setChecked(true)
            goalFrequency = GoalFrequency.EVERY_DAY
        }

        requireView().findViewById<NFSelectableAnswerView>(R.id.most_days_button).setOnClickListener {
            requireView().findViewById<NFSelectableAnswerView>(R.id.some_days_button).setChecked(false)
            requireView().findViewById<NFSelectableAnswerView>(R.id.most_days_button).setChecked(true)
            requireView().findViewById<NFSelectableAnswerView>(R.id.every_day_button).setChecked(false)
            goalFrequency = GoalFrequency.MOST_DAYS
        }

        requireView().findViewById<NFSelectableAnswerView>(R.id.some_days_button).setOnClickListener {
            requireView().findViewById<NFSelectableAnswerView>(R.id.some_days_button).setChecked(true)
            requireView().findViewById<NFSelectableAnswerView>(R.id.most_days_button).setChecked(false)
            requireView().findViewById<NFSelectableAnswerView>(R.id.every_day_button).setChecked(false)
            goalFrequency = GoalFrequency.SOME_DAYS
        }

        // Informational dialog with a single OK button; nothing is shown if the fragment is not
        // attached to an activity.
        requireView().findViewById<TextView>(R.id.what_is_tracking_button).setOnClickListener {
            activity?.let {
                val title = getString(R.string.goal_creation_what_is_sleep_tracking)
                val message = getString(R.string.goal_creation_fragment_sleep_scale_explanation)
                val buttonInfoOne =
                    ButtonInfo(getString(R.string.goal_creation_fragment_ok_button))
                PopupModalDialog(it, title, message, primaryButtonInfo = buttonInfoOne).show()
            }
        }

        // For example, an emitted MOST_DAYS clicks most_days_button, leaving only it checked and
        // goalFrequency set to MOST_DAYS; null and any other value change nothing.
        goalViewModel.goalFrequencyLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                when (it) {
                    GoalFrequency.SOME_DAYS -> {
                        requireView().findViewById<NFSelectableAnswerView>(R.id.some_days_button).performClick()
                    }
                    GoalFrequency.MOST_DAYS -> {
                        requireView().findViewById<NFSelectableAnswerView>(R.id.most_days_button).performClick()
                    }
                    GoalFrequency.EVERY_DAY -> {
                        requireView().findViewById<NFSelectableAnswerView>(R.id.every_day_button).performClick()
                    }
                    else -> { }
                }
            }
        }

        // false emissions are ignored; each true emission sends whatever frequency is selected at
        // that moment.
        goalViewModel.primaryButtonClickedForCreatingGoal.observe(viewLifecycleOwner) {
            if (it) {
                goalViewModel.createGoalRequest(goalFrequency)
            }
        }
    }
}
