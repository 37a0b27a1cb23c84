/*
 * Integer view-type codes that tell apart the homework and journey rows in to-do lists.
 */
@file:JvmName("ToDoViewModelKt")

package com.mivinor.todo

const val SurveyHomeworkItemViewType = 0
const val NonSurveyHomeworkItemViewType = 1
const val CompletedHomeworkItemViewType = 2
const val JourneyItemViewType = 3
const val JourneyWithStepsItemViewType = 4
const val JourneyWithStepsExpiredItemViewType = 5
