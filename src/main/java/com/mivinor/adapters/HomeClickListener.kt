/*
 * Callback contract that home-screen rows use to report taps. Some callbacks carry a date or a
 * goal, and GoalInProgressViewHolder calls them with a possibly null receiver.
 */
package com.mivinor.adapters

import com.mivinor.enums.HomeTileType
import com.mivinor.goal.Goal
import com.mivinor.goal.GoalClosedState
import java.util.Date

interface HomeClickListener {
    fun onHomeItemClicked(homeTileType: HomeTileType)
    fun onViewAllDataClicked()
    fun onViewDayDataClicked(date: Date)
    fun onStartAssignedTracker(date: Date)
    fun onCreateNewGoalClicked()
    fun onEditGoalClicked(goal: Goal)
    fun onGoalCloseClicked(goalClosedState: GoalClosedState)
}
