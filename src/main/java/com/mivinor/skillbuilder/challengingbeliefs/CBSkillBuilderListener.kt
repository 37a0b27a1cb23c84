/*
 * Row callbacks: a text edit on an item, and a request for more questions at a position.
 */
package com.mivinor.skillbuilder.challengingbeliefs

interface CBSkillBuilderListener {
    fun answerUpdated(cbSkillBuilderItem: CBSkillBuilderItem, charSequence: CharSequence)
    fun displayMoreQuestions(cbSkillBuilderItem: CBSkillBuilderItem, position: Int)
}
