/*
 * Mutable record of onboarding progress: both reminders start as MetricReminder with
 * MetricRepeat.UNKNOWN, subjectiveMetricType starts null, and every completion flag starts false.
 */
package com.mivinor.models

import com.mivinor.trackers.SubjectiveMetricType

data class OnBoarding(
    var subjectiveMetricType: SubjectiveMetricType? = null,
    var reminder: MetricReminder = MetricReminder(MetricRepeat.UNKNOWN),
    var breathingReminder: MetricReminder = MetricReminder(MetricRepeat.UNKNOWN),
    var breathingCompleted: Boolean = false,
    var moodMetricCompleted: Boolean = false,
    var moodSleepReminderCompleted: Boolean = false,
    var breathingReminderCompleted: Boolean = false
)
