/*
 * Holds one journey step: its unlock date, title, estimated time and homework items. It works out
 * whether the unlock date has been reached and counts how many items are complete.
 */
package com.mivinor.journey_steps

import com.mivinor.helpers.Utils
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

data class JourneyStep(
    val unlock_date: String,
    val estimated_time: String?,
    val title: String,
    val items: List<JourneyHomework>?
) : Serializable {

    private fun isDateUnlocked(): Boolean {
        // A day count of zero or more from Utils counts as unlocked.
        return 0 <= Utils.getNumOfDaysFromToday(this.getUnlockDate())
    }

    private fun getUnlockDate(): Date {
        // Parses the unlock date as month/day/year; if parsing throws ParseException, the current
        // time is used instead.
        val sdf = SimpleDateFormat("MM/dd/yyyy")
        return try {
            sdf.parse(unlock_date)
        } catch (e: ParseException) {
            Date()
        }
    }

    /**
     * Worked out again on every read, because the result depends on the current day.
     */
    val stepState: JourneyStepState get() {
        return when {
            isDateUnlocked() -> return JourneyStepState.DATE_UNLOCKED
            else -> JourneyStepState.DATE_LOCKED
        }
    }

    fun numActivitiesCompleted(): Int {
        var numCompleted = 0
        // Null items gives 0; an item counts only when completed is exactly true, so null or false
        // is skipped.
        items?.forEach { journeyStep ->
            if (journeyStep.completed == true) {
                numCompleted++
            }
        }
        return numCompleted
    }
}
