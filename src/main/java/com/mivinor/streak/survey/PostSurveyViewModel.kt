package com.mivinor.streak.survey

import com.mivinor.R

/**
 * Context maps are keyed by PostSurveyState.id rather than the enum, so looking up an id with no
 * entry, such as WORSE here, returns null.
 */
internal val Tier1ContextMap = mapOf(
    PostSurveyState.BETTER.id to R.string.Tier1_Better_Context,
    PostSurveyState.NEUTRAL.id to R.string.Tier1_Neutral_Context,
    PostSurveyState.FIRST.id to R.string.Tier1_First_Context
)
internal val Tier2ContextMap = mapOf(
    PostSurveyState.BETTER.id to R.string.Tier2_Better_Context,
    PostSurveyState.WORSE.id to R.string.Tier2_Worse_Context,
    PostSurveyState.NEUTRAL.id to R.string.Tier2_Neutral_Context,
    PostSurveyState.FIRST.id to R.string.Tier2_First_Context
)
internal val Tier3ContextMap = mapOf(
    PostSurveyState.BETTER.id to R.string.Tier3_Better_Context,
    PostSurveyState.WORSE.id to R.string.Tier3_Worse_Context,
    PostSurveyState.NEUTRAL.id to R.string.Tier3_Neutral_Context,
    PostSurveyState.FIRST.id to R.string.Tier3_First_Context
)
/**
 * No BETTER entry; FIRST reuses the neutral text.
 */
internal val Tier4ContextMap = mapOf(
    PostSurveyState.WORSE.id to R.string.Tier4_Worse_Context,
    PostSurveyState.NEUTRAL.id to R.string.Tier4_Neutral_Context,
    PostSurveyState.FIRST.id to R.string.Tier4_Neutral_Context
)

/**
 * PHQ8 maps have no FIRST entry, so a FIRST lookup always returns null; PHQ8 tier 1 also lacks
 * WORSE.
 */
internal val Phq8Tier1ContextMap = mapOf(
    PostSurveyState.BETTER.id to R.string.PHQ8_Tier1_Better_Context,
    PostSurveyState.NEUTRAL.id to R.string.PHQ8_Tier1_Neutral_Context,
)
internal val Phq8Tier2ContextMap = mapOf(
    PostSurveyState.BETTER.id to R.string.PHQ8_Tier2_Better_Context,
    PostSurveyState.WORSE.id to R.string.PHQ8_Tier2_Worse_Context,
    PostSurveyState.NEUTRAL.id to R.string.PHQ8_Tier2_Neutral_Context,
)
internal val Phq8Tier3ContextMap = mapOf(
    PostSurveyState.BETTER.id to R.string.PHQ8_Tier3_Better_Context,
    PostSurveyState.WORSE.id to R.string.PHQ8_Tier3_Worse_Context,
    PostSurveyState.NEUTRAL.id to R.string.PHQ8_Tier3_Neutral_Context,
)
/**
 * Only WORSE has text for PHQ8 tier 4.
 */
internal val Phq8Tier4ContextMap = mapOf(
    PostSurveyState.WORSE.id to R.string.PHQ8_Tier4_Worse_Context,
)



/**
 * Titles and images depend only on the state, not the tier, and cover all four states.
 */
internal val TitleMap = mapOf(
    PostSurveyState.BETTER.id to R.string.BETTER_TITLE,
    PostSurveyState.WORSE.id to R.string.WORSE_TITLE,
    PostSurveyState.NEUTRAL.id to R.string.NEUTRAL_TITLE,
    PostSurveyState.FIRST.id to R.string.FIRST_TITLE,
)
internal val ImageMap = mapOf(
    PostSurveyState.BETTER.id to R.drawable.ic_survey_better,
    PostSurveyState.WORSE.id to R.drawable.ic_survey_worse,
    PostSurveyState.NEUTRAL.id to R.drawable.ic_survey_same,
    PostSurveyState.FIRST.id to R.drawable.ic_survey_first,
)
