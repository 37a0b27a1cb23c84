/*
 * Maps server type strings to activity categories, with UNKNOWN as the fallback.
 */
package com.mivinor.todo

enum class AssignedActivityType(val typeName: String?) {
    SURVEYS("surveys"),
    REMINDERS("reminders"),
    OTHER("other"),
    JOURNEY("journeys"),
    RECOMMENDED_JOURNEY("recommended_journeys"),
    UNKNOWN(null);

    companion object {
        /**
         * Matches ignoring case, e.g. "Surveys" gives SURVEYS; UNKNOWN's null typeName never
         * equals a string, so only the fallback returns it.
         */
        fun valueOfOrNull(value: String): AssignedActivityType {
            return values().find { it.typeName.equals(value, ignoreCase = true) } ?: UNKNOWN
        }
    }
}
