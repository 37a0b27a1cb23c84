/*
 * REST metric names and answer array ids passed to the enum entries; JvmName fixes the Java class
 * name.
 */
@file:JvmName("SubjectiveMetricTypeKt")

package com.mivinor.trackers

import com.mivinor.R

const val MOOD_METRIC_NAME = "mood"
const val SLEEP_METRIC_NAME = "sleep"
const val STRESS_METRIC_NAME = "anticipatoryStress"
const val PAIN_METRIC_NAME = "pain"
const val IMPACT_METRIC_NAME = "painImpact"
const val MOOD_SLEEP_ANSWERS = R.array.moodSleepAnswers
const val PAIN_STRESS_ANSWERS = R.array.painStressAnswers
