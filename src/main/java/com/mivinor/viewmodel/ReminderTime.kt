/*
 * Holds one reminder time as display text, hour, minute and optional milliseconds.
 */
package com.mivinor.viewmodel

data class ReminderTime (
    var timeToDisplay: String,
    var hourOfDay: Int,
    var minute: Int,
    var initialSetup: Boolean,
    var timeInMS: Long?
)
