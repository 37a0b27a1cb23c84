/*
 * Enumerates tracker notification kinds, each keyed by the exact string it matches.
 */
package com.mivinor.models

enum class TrackerNotificationType(val typeName: String) {
    MOOD_SLEEP("mood_sleep"),
    PAIN_IMPACT("pain_pain_impact"),
    UNEXPECTED("")
}
