/*
 * Reports a custom experiment event, with a completed-homework count that may be null.
 */
package com.mivinor.helpers

interface LaunchDarklyHelperInterface {
    fun convertExperiment(event: LDCustomEvent, numHomeworksCompleted: Double?)
}
