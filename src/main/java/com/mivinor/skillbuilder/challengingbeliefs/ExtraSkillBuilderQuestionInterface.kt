package com.mivinor.skillbuilder.challengingbeliefs

/**
 * A null or empty entry shows the question as unanswered.
 */
interface ExtraSkillBuilderQuestionInterface {
    fun getTitle(): String?
    fun getHint(): String?
    fun getEntry(): CharSequence?
    fun setEntry(entry: CharSequence?)
}
