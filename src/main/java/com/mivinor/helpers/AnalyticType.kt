/*
 * Analytics type strings, each equal to its own property name.
 */
package com.mivinor.helpers

object AnalyticType {
    val clicked_x = "clicked_x"
    val loading_close = "loading_close"
    val journey_tracker_reminder = "journey_tracker_reminder"
    val dropdown = "dropdown"
    val link = "link"
    val manual = "manual"
}
