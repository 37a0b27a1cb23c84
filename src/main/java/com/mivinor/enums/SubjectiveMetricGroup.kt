/*
 * Maps metric groups to REST strings; fromString compares ignoring case, so "MOOD" gives MOOD, and
 * null or unknown text gives null.
 */
package com.mivinor.enums

enum class SubjectiveMetricGroup(val restName: String) {
    MOOD_AND_SLEEP("mood_sleep"),
    STRESSORS("stressors"),
    PAIN("pain"),
    MOOD("mood"),
    SLEEP("sleep");

    companion object {
        fun fromString(text: String?): SubjectiveMetricGroup? {
            return SubjectiveMetricGroup.values().firstOrNull { it.restName.equals(text, true) }
        }
    }
}
