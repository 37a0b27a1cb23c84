/*
 * Renders one goal card covering a seven-day window. bind reads the goal's start date, frequency,
 * completion flag and end date, fills the title, date range and progress bar, then sets up seven
 * DayDotView dots for the start date plus 0 to 6 days, each with a state from getGoalDayState. An
 * arrow marks the dot whose weekday matches today. Completion swaps the progress bar for a
 * completed image, and an ended goal shows the close button. setupSubtitle and setupCtaButtons
 * choose the texts and button actions from goal.goalState, and every click goes to the optional
 * HomeClickListener, so a null listener makes taps do nothing.
 */
package com.mivinor.adapters

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.goal.Goal
import com.mivinor.goal.GoalClosedState
import com.mivinor.goal.GoalFrequency
import com.mivinor.goal.GoalState
import com.mivinor.helpers.Utils
import com.mivinor.views.DayDotView
import com.mivinor.views.GoalDayState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class GoalInProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * period_completion_state must hold at least seven entries because indices 0 to 6 are read
     * directly; a shorter list throws IndexOutOfBoundsException while binding.
     */
    fun bind(goal: Goal, clickListener: HomeClickListener?) {
        val goalStartDate: Date = goal.startDate
        val goalFrequency = goal.goalFrequency
        val goalIsCompleted: Boolean = goal.completed
        // Any non-null ended_date counts as ended, whatever its value.
        val goalHasEnded: Boolean = goal.ended_date != null

        itemView.findViewById<TextView>(R.id.title_TextView).text = getTitle(goalFrequency, goalIsCompleted, goalHasEnded)
        itemView.findViewById<TextView>(R.id.goal_date_range).text = getDateRange(goalStartDate)
        itemView.findViewById<ProgressBar>(R.id.goal_progressBar).progress = getProgress(goal)

        // Dot i shows the start date plus i calendar days, and its completion flag is
        // period_completion_state[i].
        val firstDayDate = goalStartDate
        val firstDayState = getGoalDayState(
                firstDayDate, goal.period_completion_state[0], goalIsCompleted, goalHasEnded)
        itemView.findViewById<DayDotView>(R.id.first_day_dot).setup(
                firstDayState,
                getDayOfTheWeekToDisplay(firstDayDate),
                firstDayDate,
                clickListener
        )

        // Example: a goal starting on a Monday gives Tuesday here and Sunday for the seventh dot.
        val secondDayDate = getDateFromStartDate(1, goalStartDate)
        val secondDayState = getGoalDayState(
                secondDayDate, goal.period_completion_state[1], goalIsCompleted, goalHasEnded)
        itemView.findViewById<DayDotView>(R.id.second_day_dot).setup(
                secondDayState,
                getDayOfTheWeekToDisplay(secondDayDate),
                secondDayDate,
                clickListener
        )

        val thirdDayDate = getDateFromStartDate(2, goalStartDate)
        val thirdDayState = getGoalDayState(
                thirdDayDate, goal.period_completion_state[2], goalIsCompleted, goalHasEnded)
        itemView.findViewById<DayDotView>(R.id.third_day_dot).setup(
                thirdDayState,
                getDayOfTheWeekToDisplay(thirdDayDate),
                thirdDayDate,
                clickListener
        )

        val fourthDayDate = getDateFromStartDate(3, goalStartDate)
        val fourthDayState = getGoalDayState(
                fourthDayDate, goal.period_completion_state[3], goalIsCompleted, goalHasEnded)
        itemView.findViewById<DayDotView>(R.id.fourth_day_dot).setup(
                fourthDayState,
                getDayOfTheWeekToDisplay(fourthDayDate),
                fourthDayDate,
                clickListener
        )

        val fifthDayDate = getDateFromStartDate(4, goalStartDate)
        val fifthDayState = getGoalDayState(
                fifthDayDate, goal.period_completion_state[4], goalIsCompleted, goalHasEnded)
        itemView.findViewById<DayDotView>(R.id.fifth_day_dot).setup(
                fifthDayState,
                getDayOfTheWeekToDisplay(fifthDayDate),
                fifthDayDate,
                clickListener
        )

        val sixthDayDate = getDateFromStartDate(5, goalStartDate)
        val sixthDayState = getGoalDayState(
                sixthDayDate, goal.period_completion_state[5], goalIsCompleted, goalHasEnded)
        itemView.findViewById<DayDotView>(R.id.sixth_day_dot).setup(
                sixthDayState,
                getDayOfTheWeekToDisplay(sixthDayDate),
                sixthDayDate,
                clickListener
        )

        val seventhDayDate = getDateFromStartDate(6, goalStartDate)
        val seventhDayState = getGoalDayState(
                seventhDayDate, goal.period_completion_state[6], goalIsCompleted, goalHasEnded)
        itemView.findViewById<DayDotView>(R.id.seventh_day_dot).setup(
                seventhDayState,
                getDayOfTheWeekToDisplay(seventhDayDate),
                seventhDayDate,
                clickListener
        )

        // Days are matched to today by weekday only, not by full date, so a week that lies
        // entirely in the past still marks one dot unless the goal has ended.
        itemView.findViewById<ImageView>(R.id.first_day_arrow).visibility = getCurrentDayIndicatorVisibility(firstDayDate, goalHasEnded)
        itemView.findViewById<ImageView>(R.id.second_day_arrow).visibility = getCurrentDayIndicatorVisibility(secondDayDate, goalHasEnded)
        itemView.findViewById<ImageView>(R.id.third_day_arrow).visibility = getCurrentDayIndicatorVisibility(thirdDayDate, goalHasEnded)
        itemView.findViewById<ImageView>(R.id.fourth_day_arrow).visibility = getCurrentDayIndicatorVisibility(fourthDayDate, goalHasEnded)
        itemView.findViewById<ImageView>(R.id.fifth_day_arrow).visibility = getCurrentDayIndicatorVisibility(fifthDayDate, goalHasEnded)
        itemView.findViewById<ImageView>(R.id.sixth_day_arrow).visibility = getCurrentDayIndicatorVisibility(sixthDayDate, goalHasEnded)
        itemView.findViewById<ImageView>(R.id.seventh_day_arrow).visibility = getCurrentDayIndicatorVisibility(seventhDayDate, goalHasEnded)

        // Both branches set both views because a recycled holder may still show the previous
        // goal's choice.
        if (goalIsCompleted) {
            itemView.findViewById<ProgressBar>(R.id.goal_progressBar).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.goal_completed_imageView).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ProgressBar>(R.id.goal_progressBar).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.goal_completed_imageView).visibility = View.GONE
        }

        // The close button appears only for ended goals, whether they were met or missed.
        if (goalHasEnded) {
            itemView.findViewById<ImageButton>(R.id.close_button).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageButton>(R.id.close_button).visibility = View.GONE
        }

        setupSubtitle(goal)

        val itemView = itemView
        setupCtaButtons(goal, itemView, clickListener)

        // The close tap always reports IN_PROGRESS, whatever goalState is.
        itemView.findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            clickListener?.onGoalCloseClicked(GoalClosedState.IN_PROGRESS)
        }
    }

    /**
     * Missed goals get an adjust prompt. Met goals, and completed goals whose last day is
     * answered, get a congratulation formatted with the frequency's goalEndedText. Any other state
     * hides the subtitle, so a reused row never keeps stale text.
     */
    private fun setupSubtitle(goal: Goal) {
        when (goal.goalState) {
            GoalState.GOAL_ENDED_AND_MISSED -> {
                itemView.findViewById<TextView>(R.id.goal_ended_textView).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.goal_ended_textView).text = itemView.context.getString(R.string.goal_in_progress_adjust)
            }
            GoalState.GOAL_COMPLETED_AND_LAST_DAY_ANSWERED_BUT_NOT_ENDED,
            GoalState.GOAL_ENDED_AND_MET -> {
                itemView.findViewById<TextView>(R.id.goal_ended_textView).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.goal_ended_textView).text = itemView.context.getString(R.string.goal_in_progress_nice_work, goal.goalFrequency?.goalEndedText)
            }
            else -> {
                itemView.findViewById<TextView>(R.id.goal_ended_textView).visibility = View.GONE
            }
        }
    }

    /**
     * Shows either the standalone set_new_goal_button or the two-button cta_layout, and wires
     * their actions by goalState. A state not listed in the when changes none of these views.
     */
    private fun setupCtaButtons(
            goal: Goal,
            itemView: View,
            homeClickListener: HomeClickListener?
    ) {
        when (goal.goalState) {
            GoalState.GOAL_IN_PROGRESS_AND_TODAY_ANSWERED -> {
                itemView.findViewById<Button>(R.id.set_new_goal_button).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.cta_layout).visibility = View.VISIBLE
                // On the goal's last day, once the goal is completed, the left button starts a new
                // goal instead of editing this one.
                if (goal.isTodayLastDayOfGoal && goal.completed) {
                    itemView.findViewById<Button>(R.id.left_button).text = itemView.context.getString(R.string.goal_in_progress_set_new_goal)
                    itemView.findViewById<Button>(R.id.right_button).text = itemView.context.getString(R.string.goal_in_progress_view_data)
                    itemView.findViewById<Button>(R.id.left_button).setOnClickListener {
                        homeClickListener?.onCreateNewGoalClicked()
                    }
                    itemView.findViewById<Button>(R.id.right_button).setOnClickListener {
                        homeClickListener?.onViewAllDataClicked()
                    }
                } else {
                    itemView.findViewById<Button>(R.id.left_button).text = itemView.context.getString(R.string.goal_in_progress_edit)
                    itemView.findViewById<Button>(R.id.right_button).text = itemView.context.getString(R.string.goal_in_progress_view_data)
                    itemView.findViewById<Button>(R.id.left_button).setOnClickListener {
                        homeClickListener?.onEditGoalClicked(goal)
                    }
                    itemView.findViewById<Button>(R.id.right_button).setOnClickListener {
                        homeClickListener?.onViewAllDataClicked()
                    }
                }
            }
            // Date() runs inside the lambda, so the tracker starts for the moment of the tap, not
            // the moment of binding.
            GoalState.GOAL_IN_PROGRESS_AND_TODAY_NOT_ANSWERED -> {
                itemView.findViewById<Button>(R.id.set_new_goal_button).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.cta_layout).visibility = View.VISIBLE
                itemView.findViewById<Button>(R.id.left_button).text = itemView.context.getString(R.string.goal_in_progress_edit)
                itemView.findViewById<Button>(R.id.right_button).text = itemView.context.getString(R.string.goal_in_progress_track_now)
                itemView.findViewById<Button>(R.id.left_button).setOnClickListener {
                    homeClickListener?.onEditGoalClicked(goal)
                }
                itemView.findViewById<Button>(R.id.right_button).setOnClickListener {
                    homeClickListener?.onStartAssignedTracker(Date())
                }
            }
            // Only the missed case hides cta_layout and uses the single standalone button.
            GoalState.GOAL_ENDED_AND_MISSED -> {
                itemView.findViewById<Button>(R.id.set_new_goal_button).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.cta_layout).visibility = View.GONE
                itemView.findViewById<Button>(R.id.set_new_goal_button).setOnClickListener {
                    homeClickListener?.onCreateNewGoalClicked()
                }
            }
            GoalState.GOAL_ENDED_AND_MET -> {
                itemView.findViewById<Button>(R.id.set_new_goal_button).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.cta_layout).visibility = View.VISIBLE
                itemView.findViewById<Button>(R.id.left_button).text = itemView.context.getString(R.string.goal_in_progress_set_new_goal)
                itemView.findViewById<Button>(R.id.right_button).text = itemView.context.getString(R.string.goal_in_progress_view_data)
                itemView.findViewById<Button>(R.id.left_button).setOnClickListener {
                    homeClickListener?.onCreateNewGoalClicked()
                }
                itemView.findViewById<Button>(R.id.right_button).setOnClickListener {
                    homeClickListener?.onViewAllDataClicked()
                }
            }
            // Same texts and actions as GOAL_ENDED_AND_MET, so a completed goal can start a new
            // goal before its end date is set.
            GoalState.GOAL_COMPLETED_AND_LAST_DAY_ANSWERED_BUT_NOT_ENDED -> {
                itemView.findViewById<Button>(R.id.set_new_goal_button).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.cta_layout).visibility = View.VISIBLE
                itemView.findViewById<Button>(R.id.left_button).text = itemView.context.getString(R.string.goal_in_progress_set_new_goal)
                itemView.findViewById<Button>(R.id.right_button).text = itemView.context.getString(R.string.goal_in_progress_view_data)
                itemView.findViewById<Button>(R.id.left_button).setOnClickListener {
                    homeClickListener?.onCreateNewGoalClicked()
                }
                itemView.findViewById<Button>(R.id.right_button).setOnClickListener {
                    homeClickListener?.onViewAllDataClicked()
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each hidden arrow's layout space, so the visible arrow
     * stays under its own dot.
     */
    private fun getCurrentDayIndicatorVisibility(dayDate: Date, goalHasEnded: Boolean): Int =
            if (!goalHasEnded
                    && Utils.getDayOfWeek(dayDate) == Utils.getDayOfWeek(Date()))
                View.VISIBLE
            else View.INVISIBLE

    // Future days, and unanswered days of an ended goal, are inactive
    private fun getGoalDayState(
            dayDate: Date,
            dayCompleted: Boolean,
            goalIsCompleted: Boolean,
            goalHasEnded: Boolean
    ): GoalDayState {
        // && binds tighter than ||, so this reads as future day OR (ended AND unanswered). The
        // comparison uses exact instants, and each dot date keeps the start date's time of day.
        // Example: with a 09:00 start, today's dot is INACTIVE at 08:30 and becomes active at
        // 09:00.
        return if (dayDate > Date() || goalHasEnded && !dayCompleted) {
            GoalDayState.INACTIVE
        } else {
            // Unanswered days stay UNANSWERED. Answered days are split only by whether the whole
            // goal is completed, not by the day's own result.
            if (dayCompleted == false) GoalDayState.UNANSWERED
            else if (goalIsCompleted == false) GoalDayState.ANSWERED_GOAL_INCOMPLETE
            else GoalDayState.ANSWERED_GOAL_COMPLETE
        }
    }

    /**
     * Formats the start date and the start plus 6 days with pattern MMM d in the default locale.
     * Calendar rolls across month and year ends, so a start on the 28th of a 31-day month ends on
     * the 3rd of the next.
     */
    private fun getDateRange(startDate: Date): String {
        val dateFormatter = SimpleDateFormat("MMM d")
        val from = dateFormatter.format(startDate)
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        calendar.add(Calendar.DATE, 6)
        val to = dateFormatter.format(calendar.time)
        return "$from - $to"
    }

    /**
     * Adds whole calendar days and keeps the start's wall-clock time, also across daylight-saving
     * changes, which is why the dot dates compare by time of day in getGoalDayState.
     */
    private fun getDateFromStartDate(numOfDaysFromStart: Int, startDate: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        calendar.add(Calendar.DATE, numOfDaysFromStart)
        return calendar.time
    }

    /**
     * Returns the truncated percentage of completed days over numOfDaysToTrack. Example: 3 of 5
     * gives 60, and 2 of 3 gives 66.66, stored as 66. All seven entries are counted, so completed
     * days beyond the target push the value past 100, which ProgressBar clamps to its max. A null
     * frequency yields 0.
     */
    private fun getProgress(goal: Goal): Int {
        val goalFrequency = goal.goalFrequency
        if (goalFrequency != null) {
            val numOfDaysToTrack = goalFrequency.numOfDaysToTrack
            val numOfDaysCompleted = goal.period_completion_state.count { it }
            return ((numOfDaysCompleted.toFloat() / numOfDaysToTrack.toFloat()) * 100.0).toInt()
        }
        return 0
    }

    /**
     * The checks run in order: completed, then ended, then frequency. A goal that is both
     * completed and ended therefore shows the achieved title, and with none of the three the title
     * is null.
     */
    private fun getTitle(
            goalFrequency: GoalFrequency?,
            goalIsCompleted: Boolean,
            goalHasEnded: Boolean
    ): String? {
        val title: String?
        if (goalIsCompleted) title = itemView.context.getString(R.string.goal_in_progress_view_holder_sleep_goal_achieved)
        else if (goalHasEnded) title = itemView.context.getString(R.string.sleep_goal_missed)
        else if (goalFrequency != null) title = itemView.context.getString(R.string.sleep_goal_track_placeholder, goalFrequency.title)
        else title = null
        return title
    }

    /**
     * Returns a one-letter label. Tuesday and Thursday share T, Saturday and Sunday share S, and
     * any unexpected value also falls back to S.
     */
    private fun getDayOfTheWeekToDisplay(dayDate: Date) =
            when (Utils.getDayOfWeek(dayDate)) {
                Calendar.SUNDAY -> "S"
                Calendar.MONDAY -> "M"
                Calendar.TUESDAY -> "T"
                Calendar.WEDNESDAY -> "W"
                Calendar.THURSDAY -> "T"
                Calendar.FRIDAY -> "F"
                Calendar.SATURDAY -> "S"
                else -> "S"
            }

}
