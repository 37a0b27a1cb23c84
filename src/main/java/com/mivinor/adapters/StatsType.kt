/*
 * Identifies each stats row; the adapter chooses score scaling and answer sets by this value.
 */
package com.mivinor.adapters

enum class StatsType {
    BREATHING, JOURNALS, AUDIO_GUIDES, VIDEOS, MOOD, SLEEP, PAIN, PAIN_IMPACT, STRESS, READING, SKILL_BUILDERS
}
