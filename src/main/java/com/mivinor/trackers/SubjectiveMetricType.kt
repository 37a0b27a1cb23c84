/*
 * Enumerates the five subjective metrics with their title and question string resources, the
 * restName and firebaseItemName keys, and the answer array each one uses. Because enum entries are
 * single shared instances, the var fields selected, onBoardingQuestion, greeting and currentValue
 * are state that every holder of an entry sees and can change.
 */
package com.mivinor.trackers

import android.content.res.Resources
import com.mivinor.R
import com.mivinor.helpers.Utils

enum class SubjectiveMetricType(
    val title: Int,
    var selected: Boolean,
    val restName: String,
    val firebaseItemName: String,
    val question: Int,
    var onBoardingQuestion: Int? = null,
    val answers: Int,
    var greeting: String,
    val trackerAvgSelectorName: String,
    @JvmField var currentValue: Float? = null
) {

    /**
     * MOOD and SLEEP share the moodSleepAnswers array, and the other three share
     * painStressAnswers, which the view model indexes in the opposite direction.
     */
    MOOD( R.string.mood, false, MOOD_METRIC_NAME, "mood", R.string.subjectiveMetric_moodQuestion, R.string.subjectiveMetric_moodQuestionOnboard, MOOD_SLEEP_ANSWERS, "Today", "mood"),
    SLEEP(R.string.sleep, false, SLEEP_METRIC_NAME, "sleep", R.string.subjectiveMetric_sleepQuestion, R.string.subjectiveMetric_sleepQuestionOnboard, MOOD_SLEEP_ANSWERS, "Last night", "sleep"),
    /**
     * STRESS has no onboarding question, and its restName is anticipatoryStress while its
     * firebaseItemName is stress.
     */
    STRESS(R.string.stress, false, STRESS_METRIC_NAME, "stress", R.string.subjectiveMetric_stressQuestion, null, PAIN_STRESS_ANSWERS, "Today", "stress"),
    PAIN( R.string.pain, false, PAIN_METRIC_NAME, "pain", R.string.subjectiveMetric_painQuestion, R.string.subjectiveMetric_painQuestionOnboard, PAIN_STRESS_ANSWERS, "Past 24 hours", "pain"),
    PAIN_IMPACT( R.string.painImpact, false, IMPACT_METRIC_NAME, "pain_impact", R.string.subjectiveMetric_painImpactQuestion, null, PAIN_STRESS_ANSWERS, "Past 24 hours", "pain's impact");

    /**
     * Replaces the fixed greeting with the readable day and an MM/dd/yy date for timeInMS, joined
     * by a comma; the new text stays on the shared entry until it is set again.
     */
    fun setDateGreeting(resources: Resources, timeInMS: Long) {
        greeting =  Utils.getReadableDay(resources, timeInMS) + ", " + Utils.getReadableDate("MM/dd/yy", timeInMS)
    }
}
