/*
 * Each day state pairs the drawable resource used as a day dot's background with the color
 * resource for its text.
 */
package com.mivinor.views

import com.mivinor.R

enum class GoalDayState(val backgroundDrawable: Int, val textColor: Int) {
    INACTIVE(R.drawable.circle_day_inactive, R.color.grey_BDBDBD),
    ANSWERED_GOAL_INCOMPLETE(R.drawable.circle_day_complete_goal_missed, R.color.nfWhite),
    ANSWERED_GOAL_COMPLETE(R.drawable.circle_day_complete_goal_met, R.color.nfWhite),
    UNANSWERED(R.drawable.circle_day_incomplete, R.color.royal_2E4799)
}
