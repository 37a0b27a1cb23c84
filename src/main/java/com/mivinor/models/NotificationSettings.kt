/*
 * Holds notification preferences for mood and sleep, pain, breathing and other reminders as one
 * value; each property is nullable and defaults to null, so an unset setting stays distinguishable
 * from false or zero.
 */
package com.mivinor.models

import java.io.Serializable

/**
 * Being a Serializable data class, it can go through Java serialization, and equals, hashCode,
 * copy and toString cover all fourteen properties.
 */
data class NotificationSettings(
    var mood_sleep_enabled: Boolean? = null,
    var mood_sleep_notif_enabled: Boolean? = null,
    var mood_sleep_periodicity: Int? = null,
    var mood_sleep_time_of_day: Long? = null,

    var pain_enabled: Boolean? = null,
    var pain_notif_enabled: Boolean? = null,
    var pain_periodicity: Int? = null,
    var pain_time_of_day: Long? = null,

    var breathing_enabled: Boolean? = null,
    var guided_breathing_notif_enabled: Boolean? = null,
    var breathing_length_in_seconds: Int? = null,
    var breathing_periodicity: Int? = null,
    var breathing_time_of_day: Long? = null,

    var others_notif_enabled: Boolean? = null
): Serializable
