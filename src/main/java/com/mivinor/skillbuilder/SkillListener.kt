/*
 * Callbacks from the skill picker rows to their hosting screen.
 */
package com.mivinor.skillbuilder

interface SkillListener {
    fun skillButtonTapped()
    fun abcButtonTapped()
    fun challengeButtonTapped()
}
