package com.mivinor.activities

/**
 * All durations are in seconds, for comparing against second-based timestamps.
 */
const val oneDayInSeconds: Int = 24 * 60 * 60 // 24 hours
const val oneWeekInSeconds: Int = 7 * oneDayInSeconds // 7 days
const val threeDaysInSeconds: Int = 3 * oneDayInSeconds // 3 days
const val threeHalfWeeksInSeconds: Double = 3.5 * 7 * oneDayInSeconds.toDouble() // 3.5 weeks
