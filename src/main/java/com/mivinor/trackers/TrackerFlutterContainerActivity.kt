package com.mivinor.trackers

/**
 * Public key for passing a scroll target; SCREEN_ID stays private to this file.
 */
const val EXTRA_SCROLL_TO_NAME = "com.mivinor.activities.SCROLL_TO_NAME"
private const val SCREEN_ID = "trackers_data"
const val TRACKER_REMINDER_PREF = "TRACKER_REMINDER_PREF"
