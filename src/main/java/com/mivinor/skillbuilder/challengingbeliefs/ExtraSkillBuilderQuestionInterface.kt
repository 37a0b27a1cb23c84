/*
 * Question row data. An entry that is null or empty shows as unanswered.
 */
package com.mivinor.skillbuilder.challengingbeliefs

interface ExtraSkillBuilderQuestionInterface {
    val title: String?
    val hint: String?
    var entry: CharSequence?
}
