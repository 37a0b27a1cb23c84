package com.mivinor.breathing

import com.mivinor.enums.BreathingLength
import java.io.Serializable

/**
 * Represents a type of guided breathing exercise, which users can then choose to do in
 * different durations.
 */
data class GuidedBreathingOptions(
    val name: String,
    val library_description: String? = null,
    val screen_description: String? = null,
    val instructions: String? = null,
    val inhale: Int,
    val inhale_hold: Int,
    val exhale: Int,
    val exhale_hold: Int,
    val library_image_link: String? = null,
    val screen_image_link: String? = null,
    /** Whether this is a custom breathing option */
    val custom: Boolean = false
): Serializable {
    /** User selected inhale length */
    var inhale_length: Int? = null
    /** User selected inhale hold length */
    var inhale_hold_length: Int? = null
    /** User selected exhale length */
    var exhale_length: Int? = null
    /** User selected exhale hold length */
    var exhale_hold_length: Int? = null
    /** User selected session length */
    var sessionLength = BreathingLength.INFINITE
}
