/*
 * Pairs a repeat setting with a time that defaults to 0; both fields can be reassigned.
 */
package com.mivinor.models

data class MetricReminder(var repeat: MetricRepeat, var time: Long = 0)
