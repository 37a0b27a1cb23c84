/*
 * Serializable points earned, with optional homework-completion details that default to null when
 * omitted.
 */
package com.mivinor.models

import java.io.Serializable

data class Points(
    var points_earned: Int,
    var points_earned_from_hw_completion: Int? = null,
    var limit_reached_from_hw_completion: Boolean? = null,
    var original_points_value: Int? = null
) : Serializable
