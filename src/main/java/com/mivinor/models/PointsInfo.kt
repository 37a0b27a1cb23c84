/*
 * Holds one nullable integer per listed activity, so any activity without a value stays null.
 */
package com.mivinor.models

data class PointsInfo (
    val daily_streak : Int?,
    val hw_daily : Int?,
    val hw_not_daily : Int?,
    val mood_sleep : Int?,
    val pain_tracker : Int?,
    val phq : Int?,
    val register_health : Int?,
    val register_third_drip: Int?,
    val register_touch_id: Int?,
    val signup: Int?,
)
