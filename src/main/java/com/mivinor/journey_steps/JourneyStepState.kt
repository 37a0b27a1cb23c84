/*
 * Whether a step's unlock date has been reached, with a numeric id for each case.
 */
package com.mivinor.journey_steps

enum class JourneyStepState(val id: Int) {
    DATE_UNLOCKED(0),
    DATE_LOCKED(1),
}
