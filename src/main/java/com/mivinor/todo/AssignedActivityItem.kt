/*
 * One group of assigned activities, holding optional homework and journey lists, whose raw type
 * string resolves to an enum and whose availability depends on a feature flag.
 */
package com.mivinor.todo

import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.journey.Journey
import com.mivinor.models.Homework

data class AssignedActivityItem(
    val homeworks: List<Homework>?,
    val journeys: List<Journey>?,
    val incomplete_hw_count: Int,
    val is_all_complete: Boolean,
    private val type: String
) {
    /**
     * Recomputed on each read; a string with no matching type yields UNKNOWN.
     */
    val assignedActivityType: AssignedActivityType
        get() = AssignedActivityType.valueOfOrNull(type)

    fun isJourneyAvailable(): Boolean {
        // With the flag on only journeys count, otherwise only homeworks.
        val hasJourneyExperienceEnabled = LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_UPDATED_JOURNEY_EXPERIENCE)
        return if (hasJourneyExperienceEnabled) {
            // Elvis binds tighter than >, so a null list counts as size 0 and gives false.
            journeys?.size ?: 0 > 0
        } else {
            homeworks?.size ?: 0 > 0
        }
    }
}
