/*
 * Defines the fixed set of question kinds for the challenging-beliefs skill builder, each holding
 * a title, an answer and a hint. Each subtype's title and hint default to a localized string
 * fetched through the application context when the instance is constructed. The application
 * context must therefore be available at that moment, and a later locale change does not alter
 * instances already built. Entry starts as null and, like hint, can be reassigned after
 * construction, while title stays fixed.
 */
package com.mivinor.skillbuilder.challengingbeliefs

import com.mivinor.MivinorApplication
import com.mivinor.R

/**
 * Because the class is sealed, a when expression over its subtypes can be exhaustive without an
 * else branch, so adding a subtype makes each such when fail to compile until it handles the new
 * case.
 */
sealed class ExtraSkillBuilderQuestionItem : ExtraSkillBuilderQuestionInterface {

    /**
     * Entry is a data class constructor property, so it takes part in equals and hashCode; setting
     * it changes the instance's hash, and an item already used as a key in a hash-based set or map
     * may then not be found.
     */
    data class EvidenceFor(
        override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_evidence_for_title),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_evidence_for)
    ): ExtraSkillBuilderQuestionItem()

    /**
     * Two instances built with defaults compare equal until their entries differ:
     * EvidenceAgainst() == EvidenceAgainst() is true, but an EvidenceFor with identical strings is
     * never equal to it, because data class equals also checks the class.
     */
    data class EvidenceAgainst(
        override val title: String = MivinorApplication.getAppContext().getString(R.string.evidence_against_title),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_evidence_against)
    ): ExtraSkillBuilderQuestionItem()

    data class Habit(
        override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_habit_title),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_habit)
    ): ExtraSkillBuilderQuestionItem()

    data class NotIncludingAllInfo(
        override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_not_including_all_info),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_not_all_info)
    ): ExtraSkillBuilderQuestionItem()

    data class AllOrNone(
        override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_all_or_none_title),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_all_or_none)
    ): ExtraSkillBuilderQuestionItem()

    /**
     * Passing an explicit title or hint skips the resource lookup for that parameter only, so
     * Extreme(title = "a", hint = "b") avoids the application context entirely.
     */
    data class Extreme(
        override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_extreme_title),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_extreme)
    ): ExtraSkillBuilderQuestionItem()

    data class Focused(
        override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_focused_title),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_focused)
    ): ExtraSkillBuilderQuestionItem()

    data class SourceDependable(
        override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_source_dependable),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_source_dependable)
    ): ExtraSkillBuilderQuestionItem()

    data class Confusing(
        override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_confusing_title),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_confusing)
    ): ExtraSkillBuilderQuestionItem()

    data class Feelings(
        override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_feelings_title),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_feelings)
    ): ExtraSkillBuilderQuestionItem()

    /**
     * copy() takes the current title and hint rather than reloading them, so a copy keeps the
     * strings resolved for the original instance.
     */
    data class FocusedOutside(
        override val title: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_focused_outside_title),
        override var entry: CharSequence? = null,
        override var hint: String = MivinorApplication.getAppContext().getString(R.string.challenging_beliefs_fragment_hint_focused_outside)
    ) : ExtraSkillBuilderQuestionItem()
}
