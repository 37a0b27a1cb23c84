/*
 * Sealed hierarchy of home-screen tiles: each kind passes a numeric id from HomeTileTypeKt and a
 * name string to the base class. The data-class kinds also carry the tile's content in var fields,
 * so changing a field changes that tile's equality and hash.
 */
package com.mivinor.enums

import com.mivinor.goal.Goal
import com.mivinor.models.PatientInfo
import com.mivinor.viewmodel.FeaturedHomework

sealed class HomeTileType(val id: Int, val name: String) {
    data class Todo(var featuredHomework: FeaturedHomework) : HomeTileType(TODO_ID, "TODO")
    /**
     * CreateGoals and TrackGoals share the name GOALS, so only the id (2 vs 3) or the subtype
     * tells them apart.
     */
    data class CreateGoals(var removed: Boolean = false, var skippedSettingGoal: Boolean = false) :
        HomeTileType(CREATE_GOAL_ID, "GOALS")

    data class TrackGoals(var goal: Goal) : HomeTileType(TRACK_GOAL_ID, "GOALS")
    object Therapist : HomeTileType(THERAPIST_ID, "THERAPIST")
    object Comic : HomeTileType(COMIC_ID, "COMIC")
    object Quote : HomeTileType(QUOTE_ID, "QUOTE")
    data class WhatsNew(var whatsNewTileTypeList: List<WhatsNewTileType>,var patientInfo: PatientInfo) : HomeTileType(
        WHATS_NEW_ID, "WHATS_NEW")
}
