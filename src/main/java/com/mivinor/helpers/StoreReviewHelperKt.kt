/*
 * Holds the Storage keys and time constants that the review helper uses to track its prompt stage
 * and timing.
 */
@file:JvmName("StoreReviewHelperKt")

package com.mivinor.helpers

internal const val PREF_KEY_PROMPT_STAGE = "com.mivinor.pref.review_prompt_stage"

internal const val PREF_KEY_PROMPT_APP_VERSION = "com.mivinor.pref.review_prompt_app_version"

internal const val PREF_KEY_PROMPT_APP_VERSION_UPDATED_TIMES =
    "com.mivinor.pref.review_prompt_app_version_updated"

private const val MILLIS_DAY: Long = 86400000L
private const val MILLIS_WEEK: Long = 604800000L
/**
 * Two weeks equals 1,209,600,000 ms.
 */
internal const val MILLIS_TWO_WEEKS: Long = MILLIS_WEEK * 2
