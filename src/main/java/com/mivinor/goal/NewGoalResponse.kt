/*
 * Data returned when a goal is saved, including optional homework and today's achievement flag.
 */
package com.mivinor.goal

import com.mivinor.models.Homework
import com.mivinor.models.NotificationSettings

data class NewGoalResponse(
    val goal: Goal,
    val notification_data: NotificationSettings,
    val goal_achieved_today: Boolean,
    val homework: Homework?
)
