/*
 * Carries goal eligibility together with a sleep goal that may be null.
 */
package com.mivinor.goal

data class GoalResponse(val eligibility: GoalEligibility, val sleep_goal: Goal?)
