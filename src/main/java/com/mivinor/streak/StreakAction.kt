/*
 * Lists the actions the streak screen's next button can lead to: exit, the next homework, or the
 * badge.
 */
package com.mivinor.streak

import com.mivinor.models.Homework

sealed class StreakAction {
    object Exit : StreakAction()
    data class DisplayNextHomework(val homework: Homework) : StreakAction()
    object DisplayBadge : StreakAction()
}
