/*
 * Kinds of rows on the post-survey list, used to route taps in onItemClick.
 */
package com.mivinor.streak.survey

enum class PostSurveyItemViewType {
  TREND, ACTIVITIES, RESOURCES, SUICIDAL, CALL911
}
