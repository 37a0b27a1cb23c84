/*
 * Defines a closed set of seven question items for spotting problematic thinking patterns, each a
 * data class carrying a fixed title, an editable entry and a hint. Titles and hints default to
 * string resources read through MivinorApplication.getAppContext() when an instance is built, so
 * construction needs that context in place. Because the class is sealed, a when over items can
 * cover every subtype without an else branch.
 */
package com.mivinor.skillbuilder.challengingbeliefs

import com.mivinor.MivinorApplication
import com.mivinor.R

/**
 * Subtypes differ only in their type and their default strings; entry starts null and, being var,
 * is filled in later by whoever holds the item, and hint can also be reassigned.
 */
sealed class ProblematicPatternsQuestionItem : ExtraSkillBuilderQuestionInterface {
    /**
     * Data class equality compares title, entry and hint, so two JumpingToConclusion items with
     * the same entry are equal; a String entry never equals a non-String CharSequence of the same
     * text.
     */
    data class JumpingToConclusion(override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_jumping_to_conclusions_title),
                                override var entry: CharSequence? = null,
                                override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_jumping_to_conclusions)):
        ProblematicPatternsQuestionItem()

    data class Exaggerating(override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_exaggerating_title),
                                  override var entry: CharSequence? = null,
                                  override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_exaggerating)):
        ProblematicPatternsQuestionItem()

    data class Ignoring(override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_ignoring_title),
                        override var entry: CharSequence? = null,
                        override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_ignoring)):
        ProblematicPatternsQuestionItem()

    data class OverSimplifying(override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_oversimplifying_title),
                               override var entry: CharSequence? = null,
                               override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_oversimplifying)):
        ProblematicPatternsQuestionItem()

    data class OverGeneralizing(override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_overgeneralizing_title),
                            override var entry: CharSequence? = null,
                            override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_overgeneralizing)):
        ProblematicPatternsQuestionItem()

    data class MindReading(override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_mind_reading_title),
                           override var entry: CharSequence? = null,
                           override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_mind_reading)):
        ProblematicPatternsQuestionItem()

    /**
     * Like the other subtypes, its defaults are evaluated again on every construction that omits
     * them, rather than once per class.
     */
    data class EmotionalReasoning(override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_emotional_reasoning_title),
                           override var entry: CharSequence? = null,
                           override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_emotional_reasoning)):
        ProblematicPatternsQuestionItem()

}
