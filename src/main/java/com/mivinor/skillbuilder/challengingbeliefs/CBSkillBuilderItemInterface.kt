/*
 * Declares what a challenging-beliefs item exposes, with only entry and moreQuestions writable.
 */
package com.mivinor.skillbuilder.challengingbeliefs

interface CBSkillBuilderItemInterface {
    var entry: CharSequence?
    val title: String
    val content: String
    val hint: String?
    var moreQuestions: List<ExtraSkillBuilderQuestionInterface>?
}
