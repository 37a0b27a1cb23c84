/*
 * Lists the two ways a goal can end: PATIENT or COMPLETION.
 */
package com.mivinor.goal

enum class GoalEndedBy {
    PATIENT, COMPLETION
}
