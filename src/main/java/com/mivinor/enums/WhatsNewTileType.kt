/*
 * Sealed set of What's New tiles, each giving the base class a numeric id from the constants
 * below. PHQ and CONFIRM_BABY_DUE_DATE are data classes that also carry a value, while the rest
 * are singleton objects.
 */
package com.mivinor.enums

import com.mivinor.models.Homework

sealed class WhatsNewTileType(val id: Int) {
    object NOTIFICATIONS : WhatsNewTileType(NOTIFICATIONS_ID)
    object STEP_GOAL : WhatsNewTileType(STEP_GOAL_ID)
    object BABY_DUE_DATE : WhatsNewTileType(BABY_DUE_DATE_ID)
    data class CONFIRM_BABY_DUE_DATE(val babyDueDate: Double) : WhatsNewTileType(CONFIRM_BABY_DUE_DATE_ID)
    object TOUCH_ID : WhatsNewTileType(TOUCH_ID_ID)
    object TRACKERS : WhatsNewTileType(TRACKERS_ID)
    object REWARDS : WhatsNewTileType(REWARDS_ID)
    object THERAPIST_INFO : WhatsNewTileType(THERAPIST_INFO_ID)
    /**
     * Being a data class, two PHQ tiles holding different homework are unequal even though both
     * report id 7.
     */
    data class PHQ(val homework: Homework): WhatsNewTileType(PHQ_ID)
}

/* Tile types */
const val NOTIFICATIONS_ID = 1
/**
 * Like HomeTileTypeKt's ids these start at 1 and overlap them, so an id picks out a tile only
 * within its own hierarchy.
 */
const val STEP_GOAL_ID = 2
const val BABY_DUE_DATE_ID = 3
const val CONFIRM_BABY_DUE_DATE_ID = 4
const val TOUCH_ID_ID = 5
const val PHQ_ID = 7
const val THERAPIST_INFO_ID = 8
const val REWARDS_ID = 9
const val TRACKERS_ID = 10
