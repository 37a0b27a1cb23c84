/*
 * Callback that receives the full list of ABC skill builder items when an answer is updated.
 */
package com.mivinor.skillbuilder

import com.mivinor.skillbuilder.abc.AbcSkillBuilderItem

interface SkillBuilderListener {
    fun answerUpdated(abcSkillBuilderItems: List<AbcSkillBuilderItem>)
}
