/*
 * Models the steps of an ABC exercise as five data classes under one sealed parent, each carrying
 * a title, optional content text, a hint and a user entry. Title, hint and, for the first three
 * steps, content default to string resources looked up through the application context whenever a
 * step is built without them. Entry starts as null and, like content, stays mutable so a step can
 * hold edited text.
 */
package com.mivinor.skillbuilder.abc

import com.mivinor.MivinorApplication
import com.mivinor.R

/**
 * Being sealed, a when over these items can cover all five subclasses exhaustively without an else
 * branch.
 */
sealed class AbcSkillBuilderItem: AbcSkillBuilderItemInterface {
    /**
     * Default arguments are evaluated on every construction that omits them, so the application
     * context must already be available before any step is created with defaults.
     */
    data class ActivatingEvent(override val title: String = MivinorApplication.getAppContext().getString(R.string.abc_skill_builder_activity_activating_event),
                               override var content: String? = MivinorApplication.getAppContext().getString(R.string.abc_skill_builder_activity_content_activating),
                               override val hint: String = MivinorApplication.getAppContext().getString(R.string.abc_skill_builder_activity_hint_activating),
                               override var entry: CharSequence? = null) : AbcSkillBuilderItem()
    data class Belief(override val title: String = MivinorApplication.getAppContext().getString(R.string.abc_skill_builder_activity_belief_title),
                      override var content: String? = MivinorApplication.getAppContext().getString(R.string.abc_skill_builder_activity_content_belief),
                      override val hint: String = MivinorApplication.getAppContext().getString(R.string.abc_skill_builder_activity_hint_belief),
                      override var entry: CharSequence? = null) : AbcSkillBuilderItem()
    data class Consequence(override val title: String = MivinorApplication.getAppContext().getString(R.string.abc_skill_builder_activity_consequence_title),
                           override var content: String? = MivinorApplication.getAppContext().getString(R.string.abc_skill_builder_activity_content_consequence),
                           override val hint: String = MivinorApplication.getAppContext().getString(R.string.abc_skill_builder_activity_hint_consequence),
                           override var entry: CharSequence? = null) : AbcSkillBuilderItem()
    /**
     * This step and NotesForFuture have no content default, so their content stays null unless a
     * caller passes or sets one.
     */
    data class BeliefRealistic(override val title: String = MivinorApplication.getAppContext().getString(R.string.abc_skill_builder_activity_are_my_thoughts_realistic),
                               override var content: String? = null,
                               override val hint: String = MivinorApplication.getAppContext().getString(R.string.abc_skill_builder_activity_hint_realistic),
                               override var entry: CharSequence? = null) : AbcSkillBuilderItem()
    data class NotesForFuture(override val title: String = MivinorApplication.getAppContext().getString(R.string.abc_skill_builder_activity_notes_for_future_title),
                              override var content: String? = null,
                              override val hint: String = MivinorApplication.getAppContext().getString(R.string.abc_skill_builder_activity_hint_notes),
                              override var entry: CharSequence? = null) : AbcSkillBuilderItem()
}
