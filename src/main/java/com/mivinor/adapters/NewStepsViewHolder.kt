/*
 * Fills a dashboard steps card from a step count, a goal and a sync error. bind picks which panels
 * are visible depending on which inputs are null, and later blocks deliberately override
 * visibilities set by earlier ones. The init block registers a progress bar listener that picks an
 * encouragement message by percentage and shows it through setProgressText. Panel taps go to the
 * StepButtonClickListener, and syncError is kept as a field so the error tap reports the value
 * from the latest bind.
 */
package com.mivinor.adapters

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R
import com.mivinor.helpers.Utils
import com.mivinor.viewmodel.SyncErrorType
import com.mivinor.views.GoalProgressBar

class NewStepsViewHolder(itemView: View, stepButtonClickListener: StepButtonClickListener) :
    RecyclerView.ViewHolder(itemView) {
    private val stepCardView: CardView = itemView.findViewById(R.id.dash_steps_card_view)
    private val progressBar: GoalProgressBar = stepCardView.findViewById(R.id.step_progress_bar)
    private val stepOneView: View= itemView.findViewById(R.id.dash_new_step_one_layout)
    private val stepTwoView: View= itemView.findViewById(R.id.dash_new_step_two_layout)
    private val stepTwoDisabledView: View= itemView.findViewById(R.id.dash_new_step_two_disabled_layout)
    private val currentStepView: View = itemView.findViewById(R.id.dash_new_current_steps_layout)
    private val currentStepMainText: TextView = currentStepView.findViewById(R.id.current_step_main)
    private val dailyGoalView: View = itemView.findViewById(R.id.dash_new_daily_goal_layout)
    private val dailyGoalMainText: TextView = dailyGoalView.findViewById(R.id.daily_goal_main)
    private val syncErrorView: View = itemView.findViewById(R.id.dash_new_sync_error_layout)
    private val syncErrorDescription: TextView = syncErrorView.findViewById(R.id.sync_error_description)
    /**
     * Read by the sync error click listener at click time, so a tap reports the most recent bind's
     * error rather than one captured in init.
     */
    private var syncError = SyncErrorType.NONE

    private val progressView: View = itemView.findViewById(R.id.dash_steps_progress_layout)
    private val progressText: TextView = progressView.findViewById(R.id.dash_steps_progress_text)

    fun bind(steps: Int?, goal: Int?, syncError: SyncErrorType = SyncErrorType.NONE) {
        this.syncError = syncError
        // A known goal first shows the daily goal panel and hides both step-two panels; the block
        // at 167 may undo this when steps are missing.
        if (goal != null) {
            stepTwoDisabledView.visibility = View.GONE
            stepTwoView.visibility = View.GONE
            dailyGoalView.visibility = View.VISIBLE
            dailyGoalMainText.text = "%,d".format(goal)
            if (steps != null) {
                // Float division then truncation: 4500 steps against a 6000 goal gives 75. A goal
                // of 0 gives Int.MAX_VALUE for positive steps and 0 for zero steps, because Float
                // Infinity and NaN convert that way.
                progressBar.setProgress(((steps.toFloat() / goal) * 100f).toInt())
                dailyGoalView.visibility = View.VISIBLE
                stepTwoDisabledView.visibility = View.GONE
            }
        }
        // Any missing input hides the progress text. Steps without a goal offer the enabled
        // step-two panel. Missing steps show the disabled one and hide the goal, even when a goal
        // was set above.
        if (goal == null || steps == null) {
            progressView.visibility = View.GONE
            if (steps != null) {
                stepTwoDisabledView.visibility = View.GONE
                stepTwoView.visibility = View.VISIBLE
                dailyGoalView.visibility = View.GONE
            } else {
                stepTwoDisabledView.visibility = View.VISIBLE
                stepTwoView.visibility = View.GONE
                dailyGoalView.visibility = View.GONE
            }
        }
        // Keeps the daily goal and the step-two panels mutually exclusive when both inputs were
        // present.
        if(dailyGoalView.visibility == View.VISIBLE){
            stepTwoDisabledView.visibility = View.GONE
            stepTwoView.visibility = View.GONE
        }
        // Steps use the default locale's grouping, so 12345 shows as "12,345" where commas group
        // digits.
        if (steps != null) {
            stepOneView.visibility = View.GONE
            syncErrorView.visibility = View.GONE
            currentStepView.visibility = View.VISIBLE
            currentStepMainText.text = "%,d".format(steps)
        } else {
            stepOneView.visibility = View.VISIBLE
            currentStepView.visibility = View.GONE
            syncErrorView.visibility = View.GONE
        }

        // Runs after the step block so an error always replaces the step-one and current-step
        // panels.
        if (syncError != SyncErrorType.NONE) {
            syncErrorView.visibility = View.VISIBLE
            stepOneView.visibility = View.GONE
            currentStepView.visibility = View.GONE
            syncErrorDescription.text = itemView.context.getString(R.string.new_steps_view_holder_sync_error_description)
        } else {
            syncErrorView.visibility = View.GONE
        }
    }

    /**
     * progressView becomes visible only here. Showing it also forces the current-step and
     * daily-goal panels on and the step-two panels off, whatever bind chose.
     */
    private fun setProgressText(boldText: String, regText: String){
        progressView.visibility = View.VISIBLE
        currentStepView.visibility = View.VISIBLE
        stepTwoView.visibility = View.GONE
        stepTwoDisabledView.visibility = View.GONE
        dailyGoalView.visibility = View.VISIBLE

        val boldSegment = Utils.applyTextAttributes(
            progressText.context, boldText,
            R.font.proxima_nova_bold, 18f, R.color.newBrandGrey7)

        val regSegment = Utils.applyTextAttributes(
            progressText.context, regText,
            R.font.proxima_nova_reg, 18f, R.color.newBrandGrey7)

        // Setting the TextView to display the combined text
        progressText.setText(TextUtils.concat(boldSegment, regSegment), TextView.BufferType.SPANNABLE)
    }

    /**
     * The init block is declared after every property, so all views are already looked up when
     * listeners are attached.
     */
    init {
        stepOneView.setOnClickListener { stepButtonClickListener.onStepSyncDataClicked() }
        stepTwoView.setOnClickListener { stepButtonClickListener.onStepEditGoalsClicked() }
        dailyGoalView.setOnClickListener { stepButtonClickListener.onStepEditGoalsClicked() }
        syncErrorView.setOnClickListener { stepButtonClickListener.onStepSyncErrorClicked(syncError) }
        progressBar.setOnProgressChangeListener(object : GoalProgressBar.OnProgressChangeListener{
            override fun onProgressChanged(progress: Int, color: Int) {
                val boldText: String
                val regText: String
                // Branches are checked from the top: 100 and above is great job, 94–99 is almost
                // there, 33–93 is keep it up, 1–32 is get started, and 0 hides the text. For
                // example, 75 shows keep it up with 75 in the goal string; negative values match
                // nothing and change nothing.
                when {
                    progress >= 100 -> {
                        boldText = itemView.context.getString(R.string.new_steps_view_holder_great_job)
                        regText = itemView.context.getString(R.string.new_steps_view_holder_daily_goal)
                        setProgressText(boldText, regText)
                    }
                    progress >= 94 -> {
                        boldText = itemView.context.getString(R.string.newstepsholder_almost_there)
                        regText = itemView.context.getString(R.string.new_steps_view_holder_progress_to_goal, progress)
                        setProgressText(boldText, regText)
                    }
                    progress >= 33 -> {
                        boldText = itemView.context.getString(R.string.new_steps_view_holder_keep_it_up)
                        regText = itemView.context.getString(R.string.new_steps_view_holder_progress_to_goal, progress)
                        setProgressText(boldText, regText)
                    }
                    progress >= 1 -> {
                        boldText = itemView.context.getString(R.string.new_steps_view_holder_get_started)
                        regText = itemView.context.getString(R.string.new_steps_view_holder_progress_to_goal, progress)
                        setProgressText(boldText, regText)
                    }
                    progress == 0 -> {
                        progressView.visibility = View.GONE
                    }
                }
            }
        })
    }
}
