package com.mivinor.todo

import android.content.Context
import com.mivinor.R

sealed class ToDoType : ToDoTypeInterface {

    /**
     * Unlike the other four, completionContext here is a var that starts as an empty string rather
     * than a resource string, so it can be assigned after construction. Because it is a
     * constructor property, it still takes part in equals, hashCode and copy.
     */
    data class Survey(
        override val context: Context,
        override val name: String = context.getString(R.string.todo_view_model_name_surveys),
        override val headerImageId: Int = R.drawable.ic_surveys,
        override val assignedActivityItem: AssignedActivityItem,
        override val completionTitle: String = context.getString(R.string.todo_view_model_survey_completion_title),
        override var completionContext: String = "",
        override val noHwTitle: String = context.getString(R.string.todo_view_model_nohw_title),
        override val noHwContext: String = context.getString(R.string.todo_view_model_nohwcontext)
    ) : ToDoType()

    /**
     * The Context is a constructor property, so two instances are equal only if their Context
     * objects are equal too, along with the item and every string.
     */
    data class Reminder(
        override val context: Context,
        override val name: String = context.getString(R.string.reminders_name),
        override val headerImageId: Int = R.drawable.ic_reminders,
        override val assignedActivityItem: AssignedActivityItem,
        override val completionTitle: String = context.getString(R.string.todo_view_model_reminder_completion_title),
        override val completionContext: String = context.getString(R.string.todo_view_model_completion_context_reminders),
        override val noHwTitle: String = context.getString(R.string.todo_view_model_no_hw_title_reminders),
        override val noHwContext: String = context.getString(R.string.todo_view_model_no_hw_context_reminders)
    ) : ToDoType()

    data class Other(
        override val context: Context,
        override val name: String = context.getString(R.string.todo_view_model_other_activities),
        override val headerImageId: Int = R.drawable.ic_other_activities,
        override val assignedActivityItem: AssignedActivityItem,
        override val completionTitle: String = context.getString(R.string.todo_view_model_other_completion_title),
        override val completionContext: String = context.getString(R.string.todo_view_model_completion_context_additional),
        override val noHwTitle: String = context.getString(R.string.todo_view_model_no_hw_title),
        override val noHwContext: String = context.getString(R.string.todo_view_model_no_activities)
    ) : ToDoType()

    /**
     * Journey and RecommendedJourney share the same completion title, completion context and
     * no-activities text; they differ in name, header image and noHwTitle.
     */
    data class Journey(
        override val context: Context,
        override val name: String = context.getString(R.string.in_progress_journeys),
        override val headerImageId: Int = R.drawable.ic_journey_todo,
        override val assignedActivityItem: AssignedActivityItem,
        override val completionTitle: String = context.getString(R.string.todo_view_model_journey_completion_title),
        override val completionContext: String = context.getString(R.string.todo_view_model_completion_context),
        override val noHwTitle: String = context.getString(R.string.todo_view_model_no_hw_title_journeys),
        override val noHwContext: String = context.getString(R.string.todo_view_model_no_activities)
    ) : ToDoType()

    data class RecommendedJourney(
        override val context: Context,
        override val name: String = context.getString(R.string.todo_view_model_recommended_journeys),
        override val headerImageId: Int = R.drawable.ic_recommended_journeys,
        override val assignedActivityItem: AssignedActivityItem,
        override val completionTitle: String = context.getString(R.string.todo_view_model_journey_completion_title),
        override val completionContext: String = context.getString(R.string.todo_view_model_completion_context),
        override val noHwTitle: String = context.getString(R.string.todo_view_model_no_hw_title),
        override val noHwContext: String = context.getString(R.string.todo_view_model_no_activities)
    ) : ToDoType()
}
