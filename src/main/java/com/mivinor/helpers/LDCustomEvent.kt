package com.mivinor.helpers

/**
 * Custom events reported to the flag service for its experiments.
 */
enum class LDCustomEvent {
    NUM_HW_COMPLETED_COMPLETION,
    ACTIVITY_FLOW_EXIT,
}
