/*
 * Lists what a post-survey tier carries: its fixed state, homework and activity texts, plus the
 * context, title, image and questionnaire type that PostSurveyViewModel fills in after
 * construction.
 */
package com.mivinor.streak.survey

import android.content.Context
import com.mivinor.models.Homework

interface PostSurveyTierInterface {
    val ctx: Context
    val postSurveyState: PostSurveyState
    var context: String?
    var title: String?
    var image: Int?
    val homework: Homework
    val activitiesTitle: String?
    val activitiesContext: String?
    var questionnaireType: String?
}
