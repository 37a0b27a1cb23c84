package com.mivinor.enums

/* Tile types */
const val NOTIFICATIONS_ID = 1
const val STEP_GOAL_ID = 2
const val BABY_DUE_DATE_ID = 3
const val CONFIRM_BABY_DUE_DATE_ID = 4
const val TOUCH_ID_ID = 5
/**
 * No constant here uses the value 6.
 */
const val PHQ_ID = 7
const val THERAPIST_INFO_ID = 8
const val REWARDS_ID = 9
const val TRACKERS_ID = 10
