/*
 * Keeps the parameter-key strings as constants on one object; every value equals its property
 * name, and none is const, so each is read through the object's getter.
 */
package com.mivinor.helpers

object AnalyticFieldName {
    val org_name = "org_name"
    val site_name = "site_name"
    val org_hash_id = "org_hash_id"
    val seconds_watched = "seconds_watched"
    val video_length = "video_length"
    val video_id = "video_id"
    val video_hash_id = "video_hash_id"
    val screen_id = "screen_id"
    val type = "type"
    val referral_type = "referral_type"
    /**
     * AnalyticItemName also has a code entry with the same text.
     */
    val code = "code"
    val hw_hash_id = "hw_hash_id"
    val journey_id = "journey_id"
    val activity_flow_hash_id = "activity_flow_hash_id"
    val content_type = "content_type"
    val item_name = "item_name"

    // onboarding analytics fields
    val reminder_time = "reminder_time"
    val cadence = "cadence"
    val time_onboarding = "time_onboarding"
}
