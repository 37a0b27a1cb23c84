/*
 * Defines callbacks for to-do actions. Homework and journey handlers receive the affected item;
 * activity, points and points-limit handlers take no arguments.
 */
package com.mivinor.todo

import com.mivinor.journey.Journey
import com.mivinor.models.Homework

interface ToDoClickListener {

    fun openHomework(homework: Homework)

    fun openActivities()

    fun openPoints()

    fun pointsLimitLearnMore()

    fun pointsLimitDismiss()

    fun openJourneyWithSteps(journey: Journey)
    fun removeJourney(journey: Journey)

    fun learnMoreExpiredJourney(journey: Journey)
    fun dismissExpiredJourney(journey: Journey)
}
