/*
 * Wraps a stored goal record, kept as strings plus one completion flag per day, and derives typed
 * values from it. It matches frequency and ended_by to enum constants by name, parses the start
 * date, and combines these into one GoalState. The today index comes from
 * Utils.getNumOfDaysFromToday(startDate).
 */
package com.mivinor.goal

import com.mivinor.helpers.Utils
import java.text.SimpleDateFormat
import java.util.Date

data class Goal(
    val hash_id: String,
    val start_date: String,
    val ended_date: String?,
    val ended_by: String?,
    val frequency: String,
    val completed: Boolean,
    val period_completion_state: Array<Boolean>
) {
    /**
     * Name matching ignores case, so a lowercase stored string finds an uppercase constant; text
     * matching no constant yields null.
     */
    val goalFrequency: GoalFrequency?
        get() {
            for (freq in GoalFrequency.values()) {
                if (freq.name.equals(frequency, ignoreCase = true)) {
                    return freq
                }
            }
            return null
        }

    /**
     * A null ended_by never equals a constant name, so an unfinished goal yields null here.
     */
    val goalEndedBy: GoalEndedBy?
        get() {
            for (endedBy in GoalEndedBy.values()) {
                if (endedBy.name.equals(ended_by, ignoreCase = true)) {
                    return endedBy
                }
            }
            return null
        }

    val startDate: Date
        get() {
            // The pattern is month/day/year; parse throws ParseException on text it cannot read.
            val formatter = SimpleDateFormat("MM/dd/yyyy")
            return formatter.parse(start_date)!!
        }

    val goalState: GoalState
        get() {
            val goalState: GoalState

            // The order of checks matters: any ended goal is settled by completed alone, before
            // the last-day and today checks run.
            goalState =
                if (ended_date != null && !completed) {
                    GoalState.GOAL_ENDED_AND_MISSED
                } else if (ended_date != null) {
                    // and completed == true
                    GoalState.GOAL_ENDED_AND_MET
                } else if (ended_date == null && completed && isTodayLastDayOfGoal) {
                    GoalState.GOAL_COMPLETED_AND_LAST_DAY_ANSWERED_BUT_NOT_ENDED
                } else {
                    val todayInDays = Utils.getNumOfDaysFromToday(startDate)
                    val todayAnsweredGoalQuestions =
                        if (todayInDays in 0..period_completion_state.lastIndex) {
                            period_completion_state[todayInDays]
                        } else {
                            false
                        }

                    if (todayAnsweredGoalQuestions) {
                        GoalState.GOAL_IN_PROGRESS_AND_TODAY_ANSWERED
                    } else {
                        GoalState.GOAL_IN_PROGRESS_AND_TODAY_NOT_ANSWERED
                    }
                }

            return goalState
        }

    val isTodayLastDayOfGoal: Boolean
        get() {
            val todayInDays = Utils.getNumOfDaysFromToday(startDate)
            // With seven entries, this is true only when today's offset is 6.
            return period_completion_state.size - 1 == todayInDays
        }
}
