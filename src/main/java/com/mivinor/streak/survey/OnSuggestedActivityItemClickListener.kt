/*
 * Callback through which a suggested-activity row reports the tapped activity.
 */
package com.mivinor.streak.survey

interface OnSuggestedActivityItemClickListener {
  fun onItemClick(suggestedActivity: SuggestedActivity)
}
