/*
 * Serializable post-survey details: tier, state and a type string.
 */
package com.mivinor.survey

import com.mivinor.streak.survey.PostSurveyState
import java.io.Serializable

data class PostSurveyData(
    val tier: Int,
    val state: PostSurveyState,
    val type: String
) : Serializable
