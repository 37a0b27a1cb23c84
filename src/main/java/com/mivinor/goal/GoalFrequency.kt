/*
 * Each of the three weekly frequencies bundles its restName string, display texts and how many of
 * seven days must be tracked. The day counts appear twice, in numOfDaysToTrack and
 * getNumDaysPerWeek.
 */
package com.mivinor.goal

enum class GoalFrequency(
    val restName: String,
    val title: String,
    val goalEndedText: String,
    val numOfDaysToTrack: Int,
    val trackerTitle: String,
) {
    SOME_DAYS(
        restName = "some_days",
        title = "2 Of 7 Days",
        numOfDaysToTrack = 2,
        goalEndedText = "2 out of 7 days",
        trackerTitle = "at least 2 of 7 days",
    ),
    MOST_DAYS(
        restName = "most_days",
        title = "4 Of 7 Days",
        numOfDaysToTrack = 4,
        goalEndedText = "4 out of 7 days",
        trackerTitle = "at least 4 of 7 days",
    ),
    EVERY_DAY(
        restName = "every_day",
        title = "Every Day",
        numOfDaysToTrack = 7,
        goalEndedText = "7 out of 7 days",
        trackerTitle = "every day",
    ),

    /**
     * Returns the same counts as numOfDaysToTrack (2, 4 and 7) through a when over every constant,
     * so both must be kept in step when a count changes.
     */
    ; fun getNumDaysPerWeek(): Int = when (this) {
        SOME_DAYS -> 2
        MOST_DAYS -> 4
        EVERY_DAY -> 7
    }
}
