/*
 * Lists the goal flow's screens as a closed set that callers can match exhaustively. Each screen
 * supplies a primary button label, and the defaults are read from app string resources when the
 * screen is created.
 */
package com.mivinor.goal

import com.mivinor.MivinorApplication
import com.mivinor.R

sealed class GoalScreens : Screens {

    data class SetGoal(
        override
        val primaryButtonText: String? = MivinorApplication.getAppContext().getString(R.string.goal_navigator_set_goal_button)
    ) : GoalScreens()

    data class SetReminder(
        override
        val primaryButtonText: String? = MivinorApplication.getAppContext().getString(R.string.goal_navigator_set_reminder_primary_button_text),
        val secondaryButtonText: String = MivinorApplication.getAppContext().getString(R.string.goal_navigator_set_reminder_secondary_button_text),
    ) : GoalScreens()

    /**
     * Has no primary button label by default.
     */
    data class LoadingScreen(override val primaryButtonText: String? = null) : GoalScreens()
}
