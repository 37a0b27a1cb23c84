package com.mivinor.enums

/**
 * The kinds of activity a patient can start on their own.
 */
enum class ActivitiesType {
    AUDIO,
    BREATHING,
    JOURNAL,
    READING,
    VIDEO,
    SKILL_BUILDER,
}
