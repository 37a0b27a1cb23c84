/*
 * Holds one journey's metadata and ordered steps, and setupChildStates gives every homework item a
 * lock state. It makes one pass over all steps' items in order, and the previous item's state
 * decides the next item's state. The chain carries across step boundaries, so locking in one step
 * reaches into the next.
 */
package com.mivinor.journey_steps

import java.io.Serializable

data class JourneySteps(
    val title: String,
    val description: String,
    val cover_image_url: String?,
    val is_skippable: Boolean?,
    val steps: List<JourneyStep>,
    val expiration: JourneyExpiration?,
    val is_started: Boolean?,
    ):Serializable {

    // Date-locked steps lock all their items; elsewhere an item stays order-locked
    // while the previous item is order-locked or is a required, unlocked one.
    fun setupChildStates() {
        // Not updated inside date-locked steps, so the first item after such a step is judged by
        // the last item before it.
        var previousHomework: JourneyHomework? = null
        steps.forEach { journeyStep ->
            if (journeyStep.stepState == JourneyStepState.DATE_LOCKED) {
                journeyStep.items?.forEach { journeyHomework ->
                    journeyHomework.journeyHomeworkState = JourneyHomeworkState.DATE_LOCKED
                }
            } else {
                journeyStep.items?.forEach { journeyHomework ->
                    val locked = (previousHomework?.journeyHomeworkState == JourneyHomeworkState.ORDER_LOCKED) || (previousHomework?.journeyHomeworkState == JourneyHomeworkState.UNLOCKED && previousHomework?.required == true)

                    journeyHomework.journeyHomeworkState = if(locked){
                        JourneyHomeworkState.ORDER_LOCKED
                    } else {
                        if(journeyHomework.completed == true){
                            JourneyHomeworkState.COMPLETE
                        } else {
                            // No lock from the previous item and not completed; e.g. with
                            // is_started null the first item becomes ORDER_LOCKED, and every later
                            // item then follows as ORDER_LOCKED.
                            if(is_started == true){
                                JourneyHomeworkState.UNLOCKED
                            } else {
                                JourneyHomeworkState.ORDER_LOCKED
                            }
                        }
                    }
                    previousHomework = journeyHomework
                }
            }
        }
    }
}
