/*
 * Sealed set of featured-homework variants, each with a fixed name string and exposing
 * nextHomework through NextHomework.
 */
package com.mivinor.viewmodel

import com.mivinor.models.Homework

sealed class FeaturedHomework(val name: String): NextHomework {
    data class Phq9(override val nextHomework: Homework?)
        : FeaturedHomework(name = "PHQ")

    data class
    NonPhq9(
        val homeworks: List<Homework>,
        override val nextHomework: Homework?,
        val isToday: Boolean
    ): FeaturedHomework("NON_PHQ")
}
