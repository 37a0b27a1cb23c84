/*
 * Models the four post-survey outcome tiers as immutable-identity records that a screen can read
 * through the shared PostSurveyTierInterface. Every tier carries the Context, PostSurveyState and
 * Homework it was built from, while title, context, image and questionnaireType start null and are
 * meant to be filled in afterwards. Default texts are resolved from ctx once, at construction, so
 * later locale changes do not alter an existing instance.
 */
package com.mivinor.streak.survey

import android.content.Context
import com.mivinor.R
import com.mivinor.models.Homework

/**
 * Being sealed, a `when` over PostSurveyTier can cover Tier1 to Tier4 without an else branch.
 */
sealed class PostSurveyTier : PostSurveyTierInterface
{
    // Tiers 1 to 3 share the same activities title and differ only in their activities context
    // string.
    data class Tier1(
        override val ctx: Context,
        override val postSurveyState: PostSurveyState,
        override val homework: Homework,
        override var title: String? = null,
        override var context: String? = null,
        override var image: Int? = null,
        override val activitiesTitle: String? = ctx.getString(R.string.ACTIVITIES_TITLE),
        override var activitiesContext: String? = ctx.getString(R.string.TIER1_ACTIVITIES_CONTEXT),
        override var questionnaireType: String? = null
    ) : PostSurveyTier()
    data class Tier2(
        override val ctx: Context,
        override val postSurveyState: PostSurveyState,
        override val homework: Homework,
        override var title: String? = null,
        override var context: String? = null,
        override var image: Int? = null,
        override val activitiesTitle: String? = ctx.getString(R.string.ACTIVITIES_TITLE),
        override val activitiesContext: String? = ctx.getString(R.string.TIER2_ACTIVITIES_CONTEXT),
        override var questionnaireType: String? = null
    ) : PostSurveyTier()
    data class Tier3(
        override val ctx: Context,
        override val postSurveyState: PostSurveyState,
        override val homework: Homework,
        override var title: String? = null,
        override var context: String? = null,
        override var image: Int? = null,
        override val activitiesTitle: String? = ctx.getString(R.string.ACTIVITIES_TITLE),
        override val activitiesContext: String? = ctx.getString(R.string.TIER3_ACTIVITIES_CONTEXT),
        override var questionnaireType: String? = null
    ) : PostSurveyTier()
    // Tier4 shows no activities section, so both activities fields default to null; its two button
    // labels are not part of the interface and are reachable only after narrowing to Tier4.
    data class Tier4(
        override val ctx: Context,
        override val postSurveyState: PostSurveyState,
        override val homework: Homework,
        override var title: String? = null,
        override var context: String? = null,
        override var image: Int? = null,
        override val activitiesTitle: String? = null,
        override val activitiesContext: String? = null,
        override var questionnaireType: String? = null,
        val nextButtonText: String = ctx.getString(R.string.post_survey_view_model_get_help_now),
        val skipButtonText: String = ctx.getString(R.string.post_survey_view_all_crisis_resources)
    ) : PostSurveyTier()
}
