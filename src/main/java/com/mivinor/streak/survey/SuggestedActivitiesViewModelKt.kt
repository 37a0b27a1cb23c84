/*
 * Holds the suggestion and header texts as top-level strings read from the application context.
 * All of them are loaded together the first time any one is accessed, so the app context must be
 * ready by then. They keep the language in effect at that moment until the process restarts.
 */
@file:JvmName("SuggestedActivitiesViewModelKt")

package com.mivinor.streak.survey

import com.mivinor.MivinorApplication
import com.mivinor.R

internal val TIER1_AUDIO: String = MivinorApplication.getAppContext().getString(R.string.taking_a_moment_to_be_mindful)
internal val TIER1_JOURNAL: String = MivinorApplication.getAppContext().getString(R.string.write_a_journal_about_someone)
internal val TIER1_VIDEO: String = MivinorApplication.getAppContext().getString(R.string.review_our_collection_of_mindfulness_videos_and_more)
/**
 * TIER1_OTHER, TIER2_OTHER and TIER3_OTHER share one resource, as do TIER1_JOURNAL and
 * TIER3_JOURNAL.
 */
internal val TIER1_OTHER: String = MivinorApplication.getAppContext().getString(R.string.browse_these_activities)
internal val TIER2_VIDEO: String = MivinorApplication.getAppContext().getString(R.string.take_a_moment_to_watch)
internal val TIER2_TRACKER: String = MivinorApplication.getAppContext().getString(R.string.tracking_experiences)
internal val TIER2_JOURNAL: String = MivinorApplication.getAppContext().getString(R.string.write_three_things)
internal val TIER2_OTHER: String = MivinorApplication.getAppContext().getString(R.string.browse_these_activities)
internal val TIER3_VIDEO: String = MivinorApplication.getAppContext().getString(R.string.take_a_moment_to_watch_depression)
internal val TIER3_JOURNAL: String = MivinorApplication.getAppContext().getString(R.string.write_a_journal_about_someone)
internal val TIER3_OTHER: String = MivinorApplication.getAppContext().getString(R.string.browse_these_activities)
internal val TIER1_CONTEXT: String = MivinorApplication.getAppContext().getString(R.string.improve_your_wellness_in_more_ways)
internal val TIER2_CONTEXT: String = MivinorApplication.getAppContext().getString(R.string.find_copying_skills)
/**
 * Joins two strings with no separator, so any spacing must come from the resources themselves.
 */
internal val TIER3_CONTEXT = MivinorApplication.getAppContext().getString(R.string.if_you_havent_consider) + MivinorApplication.getAppContext().getString(R.string.in_the_meantime)

internal val PHQ8_Tier1_VIDEO: String = MivinorApplication.getAppContext().getString(R.string.review_our_collection)
internal val PHQ8_Tier2_VIDEO: String = MivinorApplication.getAppContext().getString(R.string.take_a_moment_stress)
internal val PHQ8_Tier2_TRACKER: String = MivinorApplication.getAppContext().getString(R.string.tracking_mood_and_sleep)
