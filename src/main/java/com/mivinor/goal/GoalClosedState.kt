/*
 * Names the states a goal can be closed in, each paired with the analytics item name reported for
 * it.
 */
package com.mivinor.goal

import com.mivinor.helpers.AnalyticItemName

enum class GoalClosedState(val itemName: String) {
    SKIPPED_CREATION(AnalyticItemName.not_set),
    ABANDONED(AnalyticItemName.abandoned),
    IN_PROGRESS(AnalyticItemName.in_progress)
}
