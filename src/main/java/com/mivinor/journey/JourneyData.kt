/*
 * Holds a journey's title, description and homework items, and derives the first activity still
 * open to the user and the completed count.
 */
package com.mivinor.journey

import com.mivinor.enums.HomeworkType
import com.mivinor.models.Homework

data class JourneyData(
    val title: String,
    val description: String,
    val items: List<Homework>?
) {
    val firstAvailableActivity: Homework?
        get() {
            items?.let {
                // Returns the first incomplete, unlocked item; questionnaires also need
                // days_until_expiration of zero or more, and null counts as -1.
                it.forEach { el ->
                    if (el.completed != true && !el.isLegacyJourneyHwLocked() && (
                                ((el.days_until_expiration ?: -1) >= 0 && el.homework_type == HomeworkType.QUESTIONNAIRE) || (el.homework_type != HomeworkType.QUESTIONNAIRE)
                                )) {
                        return el
                    }
                }
            }

            return null
        }

    fun numActivitiesCompleted(): Int =
        items?.count {
            it.completed == true
        } ?: 0

}
