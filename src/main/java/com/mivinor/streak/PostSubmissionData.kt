/*
 * Defines the cards shown after a submission as a closed set of data classes. Each class fills its
 * title, content, image and link with defaults read through the given context when it is built. A
 * caller may override any of these values. Streak, SurveyCompleted, Points and NoRedeemPoints have
 * no default title, so the caller must pass one.
 */
package com.mivinor.streak

import android.content.Context
import com.mivinor.R

/**
 * Because the class is sealed, every subclass sits in this file, and a when over
 * PostSubmissionData can cover all cases without an else branch. In each constructor, context
 * comes first because the later default values call context.getString, and a Kotlin default can
 * only refer to parameters declared before it.
 */
sealed class PostSubmissionData : PostSubmissionItemViewData {
    
    // General Data Classes
    data class Streak(
        override val context: Context, // Context is needed for string resources
        override val title: String,
        override val content: String = context.getString(R.string.streak_view_model_mind_body_connection),
        override val imageId: Int = R.drawable.ic_flame_small,
        override val link: String? = context.getString(R.string.streak_view_model_view_streaks),
    ): PostSubmissionData()
    
    /**
     * Every value except context has a default, so Trackers(context) alone builds a full card. The
     * strings are resolved once, at construction, with that context's locale.
     */
    data class Trackers(
        override val context: Context,
        override val title: String = context.getString(R.string.streak_view_model_your_data_updated),
        override val content: String = context.getString(R.string.streak_view_model_your_data_trends),
        override val imageId: Int = R.drawable.ic_drive_fusiontable,
        override val link: String? = context.getString(R.string.streak_view_model_view_data)
    ) : PostSubmissionData()
    

    /**
     * Stats and SurveyCompleted are the only cards whose link defaults to null.
     */
    data class Stats(
        override val context: Context,
        override val title: String = context.getString(R.string.streak_view_model_stats),
        override val content: String = context.getString(R.string.streak_view_model_stats_content),
        override val imageId: Int = R.drawable.apps,
        override val link: String? = null
    ) : PostSubmissionData()
    
    // Survey Data Class
    data class SurveyCompleted(
        override val context: Context,
        override val title: String,
        override val content: String = context.getString(R.string.streak_view_model_content_survey),
        override val imageId: Int = R.drawable.validated_tool_image,
        override val link: String? = null
    ) : PostSubmissionData()
    
    //Redeem Data Class
    data class Points(
        override val context: Context,
        override val title: String,
        override val content: String = context.getString(R.string.streak_view_model_redeem_points),
        override val imageId: Int = R.drawable.gift_card_image,
        override val link: String? = context.getString(R.string.streak_view_model_link),
    ) : PostSubmissionData()
    
    /**
     * NoRedeemPoints uses the same link string as Points and differs only in its default content
     * and image.
     */
    data class NoRedeemPoints(
        override val context: Context,
        override val title: String,
        override val content: String = context.getString(R.string.streak_view_model_content_earn),
        override val imageId: Int = R.drawable.ic_two_stars,
        override val link: String? = context.getString(R.string.streak_view_model_link),
    ) : PostSubmissionData()
    
    // Resources Available Data Class
    data class CrisisResources(
        override val context: Context,
        override val title: String = context.getString(R.string.streak_view_model_crisis_resources_title),
        override val content: String = context.getString(R.string.streak_view_model_content),
        override val imageId: Int = R.drawable.ic_crisis,
        override val link: String? = context.getString(R.string.streak_view_model_view_resources),
    ) : PostSubmissionData()
}
