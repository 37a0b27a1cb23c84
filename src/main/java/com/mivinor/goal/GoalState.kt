/*
 * Enumerates goal states by whether the goal has ended and how today was answered.
 */
package com.mivinor.goal

enum class GoalState {
    GOAL_ENDED_AND_MISSED,
    GOAL_ENDED_AND_MET,
    GOAL_IN_PROGRESS_AND_TODAY_ANSWERED,
    GOAL_IN_PROGRESS_AND_TODAY_NOT_ANSWERED,
    GOAL_COMPLETED_AND_LAST_DAY_ANSWERED_BUT_NOT_ENDED
}
