/*
 * Defines a sealed family of eight data classes, one per step of the challenging-beliefs skill
 * builder. Each implements CBSkillBuilderItemInterface with a title, content text, user entry,
 * hint and optional extra questions. Title, content and most hints default to string resources
 * read through MivinorApplication.getAppContext() each time an item is built, so that context must
 * be ready before any item is constructed. Entry, hint and moreQuestions are mutable, so input and
 * follow-up questions can be attached after creation.
 */
package com.mivinor.skillbuilder.challengingbeliefs

import com.mivinor.MivinorApplication
import com.mivinor.R

/**
 * Being sealed, every subtype is declared here, so a when over CBSkillBuilderItem can be
 * exhaustive without an else branch. As data classes, the subtypes' equals and hashCode cover all
 * five constructor properties, including the mutable entry, so editing entry changes how an item
 * compares and hashes.
 */
sealed class CBSkillBuilderItem : CBSkillBuilderItemInterface {
    /**
     * Default arguments are evaluated on each construction, so the resource strings reflect the
     * configuration at that moment and do not follow later configuration changes.
     */
    data class Situation(
        override val title: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_title_situation),
        override val content: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_content_situation),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_hint_situation),
        override var moreQuestions: List<ExtraSkillBuilderQuestionInterface>? = null
    ) : CBSkillBuilderItem()

    /**
     * Same shape as Situation, differing only in resource ids; hint defaults to non-null text and
     * moreQuestions to null.
     */
    data class Thought(
        override val title: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_title_thought),
        override val content: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_content_thought),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_hint_thought),
        override var moreQuestions: List<ExtraSkillBuilderQuestionInterface>? = null
    ) : CBSkillBuilderItem()

    /**
     * Like Situation and Thought, this can be built with no arguments.
     */
    data class Emotion(
        override val title: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_title_emotion),
        override val content: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_content_emotion),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_hint_emotion),
        override var moreQuestions: List<ExtraSkillBuilderQuestionInterface>? = null
    ) : CBSkillBuilderItem()

    /**
     * Here hint is nullable and defaults to null, and moreQuestions has no default, so every
     * caller must pass a list or an explicit null.
     */
    data class ChallengingQuestions(
        override val title: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_title_challening),
        override val content: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_content_challening),
        override var entry: CharSequence? = null,
        override var hint: String? = null,
        override var moreQuestions: List<ExtraSkillBuilderQuestionInterface>?
    ) : CBSkillBuilderItem()

    /**
     * Mirrors ChallengingQuestions, with a nullable hint defaulting to null and a required
     * moreQuestions argument.
     */
    data class ProblematicPatterns(
        override val title: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_title_problematic),
        override val content: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_content_problematic),
        override var entry: CharSequence? = null,
        override var hint: String? = null,
        override var moreQuestions: List<ExtraSkillBuilderQuestionInterface>?
    ) : CBSkillBuilderItem()

    /**
     * Content joins two resource strings with plain +, adding no space or newline, so any
     * separator must be inside the resource text itself.
     */
    data class AlternativeThoughts(
        override val title: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_title_alternative),
        override val content: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_content_alternative) +
                MivinorApplication.getAppContext()
                    .getString(R.string.challenging_beliefs_fragment_content_2_alternative),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_hint_alternative),
        override var moreQuestions: List<ExtraSkillBuilderQuestionInterface>? = null
    ) : CBSkillBuilderItem()

    /**
     * Hint defaults to non-null text and moreQuestions to null, so no arguments are needed.
     */
    data class OldThought(
        override val title: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_title_rerate_belief),
        override val content: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_content_rerate_belief),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_hint_rerate_belief),
        override var moreQuestions: List<ExtraSkillBuilderQuestionInterface>? = null
    ) : CBSkillBuilderItem()

    /**
     * As in the other steps, entry starts as null until a response is stored in it.
     */
    data class PostEmotion(
        override val title: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_title_post_emotion),
        override val content: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_content_post_emotion),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext()
            .getString(R.string.challenging_beliefs_fragment_hint_post_emotion),
        override var moreQuestions: List<ExtraSkillBuilderQuestionInterface>? = null
    ) : CBSkillBuilderItem()
}
