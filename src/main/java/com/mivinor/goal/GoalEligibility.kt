/*
 * Carries one boolean flag, sleep, as a goal eligibility value.
 */
package com.mivinor.goal

data class GoalEligibility(
    val sleep: Boolean,
)
