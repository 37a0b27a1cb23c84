/*
 * Callback through which a post-survey row reports which kind of row was tapped.
 */
package com.mivinor.streak.survey

interface OnPostSurveyItemClickListener {
  fun onItemClick(postSurveyItemViewType: PostSurveyItemViewType)
}
