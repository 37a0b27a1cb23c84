package com.mivinor.activityinfo.selfstarted

import com.mivinor.enums.ActivitiesType
import com.mivinor.models.Homework

/**
 * Represents the possible navigation flows
 * of the activities screens.
 */
sealed class NFActivitiesFlow {
    /**
     * Shows a Homework.
     */
    data class HomeworkScreen(val homework: Homework) : NFActivitiesFlow()

    /**
     * Shows an activity of activitiesType that is
     * self-initiated and not tied to existing Homework.
     */
    data class SelfAssignedActivity(val activitiesType: ActivitiesType) : NFActivitiesFlow()

    /**
     * Shows the assigned activity info screen.
     */
    object AssignedActivityInfoScreen : NFActivitiesFlow()

    /**
     * Closes current flow/fragment
     */
    data class Exit(val showExitConfirmationDialog: Boolean = false) : NFActivitiesFlow()

    /**
     * Carries the homework to mark complete. Unlike HomeworkScreen, this homework is acted on
     * rather than displayed.
     */
    data class MarkHomeworkComplete(val homework: Homework) : NFActivitiesFlow()
}
