/*
 * Maps each homework kind the server names to the icon, title, optional subtitle and duration
 * texts of its to-do entry. homeworkTypeValueOfOrNull turns a server name back into a constant by
 * scanning the constants in declaration order.
 */
package com.mivinor.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.mivinor.R

/**
 * A homework's kind, named on the server by restName ("<kind>_homework"), with the icon and texts
 * that the to-do list shows for it. A null text means the list takes it from the homework itself.
 */
enum class HomeworkType(
    val restName: String,
    @DrawableRes val toDoIcon: Int?,
    @StringRes val toDoTitle: Int?,
    @StringRes val toDoSubTitle: Int?,
    @StringRes val durationToDoText: Int?,
    @StringRes val screenReaderDuration: Int?,
) {
    /**
     * The two duration texts go in pairs: each constant sets both durationToDoText and
     * screenReaderDuration or neither. For example, AUDIO sets the five-minute pair and JOURNEY
     * sets neither.
     */
    AUDIO("audio_homework", R.drawable.ic_audio_image, R.string.homework_type_audio, null, R.string.homework_type_five_mins, R.string.homework_type_takes_five_minutes),
    BREATHING("breathing_homework", R.drawable.ic_breathing_activities_image, R.string.homework_type_breathing, R.string.homework_type_breathing_subtitle, R.string.homework_type_three_mins, R.string.homework_type_takes_three_minutes),
    GUIDED("guided_homework", R.drawable.ic_videos_image, R.string.homework_type_guided, null, R.string.homework_type_five_mins, R.string.homework_type_takes_five_minutes),
    JOURNAL("journal_homework", R.drawable.ic_journal, R.string.homework_type_journal, null, R.string.homework_type_five_mins, R.string.homework_type_takes_five_minutes),
    JOURNEY("journey_homework", R.drawable.ic_journey_todo, R.string.homework_type_journey, null, null, null),
    MEDICATION("medication_homework", R.drawable.ic_reminders, R.string.homework_type_medication, null, null, null),
    OTHER("other_homework", R.drawable.ic_other_activities, R.string.homework_type_other, null, R.string.homework_type_five_mins, R.string.homework_type_takes_five_minutes),
    /**
     * PAIN and SUBJECTIVE share the same icon and one-minute texts, and differ only in their
     * server name, title and subtitle.
     */
    PAIN("pain_homework", R.drawable.ic_trackers_icon, R.string.homework_type_pain, R.string.homework_type_pain_subtitle, R.string.homework_type_one_min, R.string.homework_type_takes_one_minute),
    /**
     * Exactly four constants set a subtitle: BREATHING, PAIN, QUESTIONNAIRE and SUBJECTIVE.
     * QUESTIONNAIRE is the one among them with no duration texts.
     */
    QUESTIONNAIRE("questionnaire_homework", R.drawable.ic_surveys, R.string.homework_type_questionnaire, R.string.homework_type_questionnaire_subtitle, null, null),
    REFERRAL("referral_homework", R.drawable.ic_other_activities_image, R.string.homework_type_referral, null, null, null),
    SUBJECTIVE("subjective_homework", R.drawable.ic_trackers_icon, R.string.homework_type_subjective, R.string.homework_type_subjective_subtitle, R.string.homework_type_one_min, R.string.homework_type_takes_one_minute),
    TRACKER_REMINDER("tracker_reminder_homework", R.drawable.ic_trackers_image, R.string.homework_type_tracker_reminder, null, R.string.homework_type_one_min, R.string.homework_type_takes_one_minute),
    /**
     * WORKSHEET is the only constant with the ten-minute texts.
     */
    WORKSHEET("worksheet_homework", R.drawable.ic_skill_builder_blocks, R.string.homework_type_worksheet, null, R.string.homework_type_ten_mins, R.string.homework_type_takes_ten_minutes);

    companion object {
        /**
         * The type whose restName is the given server name; null for null or an unknown name.
         */
        @JvmStatic
        fun homeworkTypeValueOfOrNull(restName: String?): HomeworkType? {
            // The match uses String ==, so it is exact and case-sensitive: "audio_homework" gives
            // AUDIO, while "Audio_Homework" gives null. values() builds a fresh array on each
            // call, and the lookup is a linear scan over the 13 constants.
            return values().firstOrNull { it.restName == restName }
        }
    }
}
