/*
 * Wraps a Homework or a Journey in one of six data-class cases, each with its own default
 * itemViewType from 0 to 5. The sealed hierarchy lets a `when` over the type be exhaustive.
 */
package com.mivinor.todo

import com.mivinor.models.Homework

sealed class ToDoAssignedActivityType : ToDoAssignedActivityTypeInterface {

    data class SurveyHomework(
            override val itemViewType: Int = 0,
            val homework: Homework
    ) : ToDoAssignedActivityType()

    data class NonSurveyHomework(
            override val itemViewType: Int = 1,
            val homework: Homework
    ) : ToDoAssignedActivityType()

    data class CompletedHomework(
            override val itemViewType: Int = 2,
            val homework: Homework
    ) : ToDoAssignedActivityType()

    data class Journey(
            override val itemViewType: Int = 3,
            val homework: Homework
    ): ToDoAssignedActivityType()

    /**
     * The last two cases hold a Journey rather than a Homework. Because itemViewType is a
     * constructor parameter, a caller passing its own value overrides the per-case default.
     */
    data class JourneyWithSteps(
            override val itemViewType: Int = 4,
            val journey: com.mivinor.journey.Journey
    ): ToDoAssignedActivityType()

    data class JourneyWithStepsExpired(
            override val itemViewType: Int = 5,
            val journey: com.mivinor.journey.Journey
    ): ToDoAssignedActivityType()
}
