/*
 * Holds the journey hash id and the next homework after starting.
 */
package com.mivinor.journey_steps

data class SelfAssignedJourney(
    val next_hw: JourneyHomework,
    val hash_id: String
)
