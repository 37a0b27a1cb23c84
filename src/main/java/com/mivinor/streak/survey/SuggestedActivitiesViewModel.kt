/*
 * Converts a PostSurveyTier into the suggestion rows and header text for the activities screen.
 * SuggestedActivitiesFragment calls setSurveyTier whenever the shared tier changes. That call
 * picks the header constant by tier and asks createTierList for the rows, and both results go into
 * LiveData the fragment observes. The questionnaire type stored on the tier decides whether the
 * PHQ8 variants are used.
 */
package com.mivinor.streak.survey

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivinor.helpers.exhaustive
import com.mivinor.survey.SurveyService

class SuggestedActivitiesViewModel : ViewModel() {
    /**
     * Empty until the first setSurveyTier call with Tier1, Tier2 or Tier3.
     */
    private val suggestedActivities = MutableLiveData<List<SuggestedActivity>>()
    private val contextText = MutableLiveData<String>()

    fun getSuggestedActivitiesList(): LiveData<List<SuggestedActivity>> {
        return suggestedActivities
    }

    fun getContextText(): LiveData<String> {
        return contextText
    }

    /**
     * Tier4 leaves both LiveData untouched, so no rows or header appear for it, or earlier values
     * remain.
     */
    fun setSurveyTier(surveyTier: PostSurveyTier) {
        when (surveyTier) {
            is PostSurveyTier.Tier1 -> {
                suggestedActivities.value = createTierList(surveyTier)
                // The header text comes from fixed strings per tier, not from the tier's own
                // context field.
                contextText.value = TIER1_CONTEXT
            }
            is PostSurveyTier.Tier2 -> {
                suggestedActivities.value = createTierList(surveyTier)
                contextText.value = TIER2_CONTEXT
            }
            is PostSurveyTier.Tier3 -> {
                suggestedActivities.value = createTierList(surveyTier)
                contextText.value = TIER3_CONTEXT
            }
            is PostSurveyTier.Tier4 -> {}
        }.exhaustive
    }

    /**
     * The order of each list is the display order. Example: a Tier2 with questionnaireType PHQ8
     * yields video, PHQ8 tracker, PHQ8 journal and other rows; any other type yields the plain
     * tracker and journal rows.
     */
    private fun createTierList(tier: PostSurveyTier) : List<SuggestedActivity> {
        return when {
            tier is PostSurveyTier.Tier1 -> {
                // For Tier1, PHQ8 changes only the video text.
                if (tier.questionnaireType == SurveyService.PHQ8) {
                    listOf(
                        SuggestedActivity.AudioSuggestion(contentText = TIER1_AUDIO),
                        SuggestedActivity.JournalSuggestion(contentText = TIER1_JOURNAL),
                        SuggestedActivity.VideoSuggestion(contentText = PHQ8_Tier1_VIDEO),
                        SuggestedActivity.OtherSuggestion(contentText = TIER1_OTHER),
                    )
                } else {
                    listOf(
                        SuggestedActivity.AudioSuggestion(contentText = TIER1_AUDIO),
                        SuggestedActivity.JournalSuggestion(contentText = TIER1_JOURNAL),
                        SuggestedActivity.VideoSuggestion(contentText = TIER1_VIDEO),
                        SuggestedActivity.OtherSuggestion(contentText = TIER1_OTHER),
                    )
                }
            }
            tier is PostSurveyTier.Tier2 -> {
                if (tier.questionnaireType == SurveyService.PHQ8) {
                    listOf(
                        SuggestedActivity.VideoSuggestion(contentText = PHQ8_Tier2_VIDEO),
                        SuggestedActivity.Phq8TrackerSuggestion(contentText = PHQ8_Tier2_TRACKER),
                        SuggestedActivity.Phq8JournalSuggestion(contentText = TIER2_JOURNAL),
                        SuggestedActivity.OtherSuggestion(contentText = TIER2_OTHER),
                    )
                } else {
                listOf(
                    SuggestedActivity.VideoSuggestion(contentText = TIER2_VIDEO),
                    SuggestedActivity.TrackerSuggestion(contentText = TIER2_TRACKER),
                    SuggestedActivity.JournalSuggestion(contentText = TIER2_JOURNAL),
                    SuggestedActivity.OtherSuggestion(contentText = TIER2_OTHER),
                )
                }
            }
            tier is PostSurveyTier.Tier3 -> {
                if (tier.questionnaireType == SurveyService.PHQ8) {
                    listOf(
                        SuggestedActivity.VideoSuggestion(contentText = TIER3_VIDEO),
                        SuggestedActivity.Phq8JournalSuggestion(contentText = TIER3_JOURNAL),
                        SuggestedActivity.OtherSuggestion(contentText = TIER3_OTHER),
                    )
                } else {
                    listOf(
                        SuggestedActivity.VideoSuggestion(contentText = TIER3_VIDEO),
                        SuggestedActivity.JournalSuggestion(contentText = TIER3_JOURNAL),
                        SuggestedActivity.OtherSuggestion(contentText = TIER3_OTHER),
                    )
                }
            }
            else -> emptyList()
        }
    }
}
