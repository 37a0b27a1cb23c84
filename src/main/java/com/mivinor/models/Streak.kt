/*
 * Serializable streak record: current and maximum streak, last date and optional feats.
 */
package com.mivinor.models

import java.io.Serializable

data class Streak(
    val last_date: Long,
    val streak: Int,
    val max_streak: Int,
    val feat: Int?,
    val feats: Array<Feat>?) : Serializable
